/*
 * Lists two click effects, each tagged with a numeric code its constructor stores.
 */
package com.sylerix.staffy.walkthedog.customview.boommeun.Types;

public enum  ClickEffectType {
    RIPPLE(0),NORMAL(1);
    int code;
    ClickEffectType(int code){
        this.code=code;
    }
}
