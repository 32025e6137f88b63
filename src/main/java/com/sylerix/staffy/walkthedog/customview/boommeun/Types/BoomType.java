/*
 * Enumerates the flight styles a caller passes to BoomMenuButton.init, each tagged with a fixed
 * int code.
 */
package com.sylerix.staffy.walkthedog.customview.boommeun.Types;

/**
 * How sub buttons travel out of the boom button. PARABOLA: along an arch.
 */
public enum BoomType {
    PARABOLA(0);
    int code;
    BoomType(int code){
        this.code=code;
    }
}
