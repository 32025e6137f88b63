/*
 * Wraps one Good with a getter and setter, the same shape as GoodInfo.
 */
package com.sylerix.staffy.walkthedog.model;

public class GoodSnapshot {

    Good good;

    public Good getGood() {
        return good;
    }

    public void setGood(Good good) {
        this.good = good;
    }
}
