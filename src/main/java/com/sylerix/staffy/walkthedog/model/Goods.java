/*
 * Holds the short form of a shop item. Unlike Good it carries an id, but it has no original_price
 * or good_data.
 */
package com.sylerix.staffy.walkthedog.model;

/**
 * A shop list entry. id, total and sold are numeric strings; price is a decimal string.
 */
public class Goods {
    private String id;
    private String name;
    private String cover;
    private String price;
    private String total;
    private String sold;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getPrice() {
        return price;
    }

    public String getTotal() {
        return total;
    }

    public String getSold() {
        return sold;
    }
}
