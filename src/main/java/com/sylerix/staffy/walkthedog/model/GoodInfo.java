/*
 * Wraps one Good; GoodDetailFragment reads everything it shows through getGood().
 */
package com.sylerix.staffy.walkthedog.model;

public class GoodInfo {

    Good good;

    public Good getGood() {
        return good;
    }

    public void setGood(Good good) {
        this.good = good;
    }
}
