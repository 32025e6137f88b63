/*
 * Wraps a list of Goods entries; getGoods returns the stored ArrayList itself, not a copy.
 */
package com.sylerix.staffy.walkthedog.model;

import java.util.ArrayList;

public class GoodsInfo {
    private ArrayList<Goods> goods;

    public ArrayList<Goods> getGoods() {
        return goods;
    }
}
