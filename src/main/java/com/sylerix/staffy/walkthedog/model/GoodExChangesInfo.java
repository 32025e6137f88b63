/*
 * Wraps a list of GoodExChanges stored in goodExchanges; the accessors spell it GoodExChanges, and
 * the list is null until set.
 */
package com.sylerix.staffy.walkthedog.model;

import java.util.ArrayList;

public class GoodExChangesInfo {


    ArrayList<GoodExChanges> goodExchanges;

    public ArrayList<GoodExChanges> getGoodExChanges() {
        return goodExchanges;
    }

    public void setGoodExChanges(ArrayList<GoodExChanges> goodExChanges) {
        this.goodExchanges = goodExChanges;
    }

}
