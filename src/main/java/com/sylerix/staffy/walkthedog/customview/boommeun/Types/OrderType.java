/*
 * Lists three orders, each tagged with a numeric code its constructor stores.
 */
package com.sylerix.staffy.walkthedog.customview.boommeun.Types;

public enum  OrderType{
    DEFAULT(0),REVERSE(1),RANDOM(2);
    int code;
    OrderType(int code){
        this.code=code;
    }
}
