/*
 * Lists four states numbered 0 to 3 in order: closed, opening, open, closing.
 */
package com.sylerix.staffy.walkthedog.customview.boommeun.Types;

public enum  StateType {
    CLOSED(0),OPENING(1),OPEN(2),CLOSING(3);
    int code;
    StateType(int code){
        this.code=code;
    }
}
