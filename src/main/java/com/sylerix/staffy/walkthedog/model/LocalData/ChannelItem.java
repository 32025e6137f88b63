/*
 * Takes all four values in the constructor. Only name has a getter, so id, orderId and selected
 * cannot be read from outside the class.
 */
package com.sylerix.staffy.walkthedog.model.LocalData;

/**
 * One text tile in the place-correction grids.
 */
public class ChannelItem {
    private int id;
    private String name;
    private int orderId;
    private int selected;

    public ChannelItem(int id, String name, int orderId, int selected) {
        this.id = id;
        this.name = name;
        this.orderId = orderId;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }
}
