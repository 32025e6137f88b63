/*
 * Enumerates the landing layouts a caller passes to BoomMenuButton.init, each tagged with a fixed
 * int code.
 */
package com.sylerix.staffy.walkthedog.customview.boommeun.Types;

/**
 * Where the sub buttons land. CIRCLE_3_1: three buttons in one row across the middle of the screen.
 */
public enum PlaceType {
    CIRCLE_3_1(0);
    int code;
    PlaceType(int code){
        this.code=code;
    }
}
