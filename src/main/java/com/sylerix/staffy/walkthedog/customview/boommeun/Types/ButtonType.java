/*
 * Lists two button kinds, each tagged with a numeric code its constructor stores.
 */
package com.sylerix.staffy.walkthedog.customview.boommeun.Types;

public enum  ButtonType {
    CIRCLE(0),HAM(1);
    int code;
    ButtonType(int code){
        this.code=code;
    }
}
