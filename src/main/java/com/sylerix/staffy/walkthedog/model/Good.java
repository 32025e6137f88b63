/*
 * Holds a shop item's full details: the list fields such as name and price, plus good_data, whose
 * pictures and html content live in the nested GoodDataEntity. Compute the stock left as total
 * minus sold only after parsing both strings; "20" and "5" leave 15.
 */
package com.sylerix.staffy.walkthedog.model;

import java.util.List;

/**
 * A shop item. Prices are decimal strings; total and sold are numeric strings. cover and the
 * pictures are image signs, not URLs.
 */
public class Good {
    private String name;
    private String cover;
    private String price;
    private String original_price;
    private String total;
    private String sold;
    private GoodDataEntity good_data;

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getPrice() {
        return price;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public String getTotal() {
        return total;
    }

    public String getSold() {
        return sold;
    }

    public GoodDataEntity getGood_data() {
        return good_data;
    }

    /**
     * The picture signs and the html description.
     */
    public static class GoodDataEntity {
        /**
         * Holds image signs. Nothing here turns a missing value into an empty list, so check for
         * null.
         */
        private List<String> pictures;
        private String content;

        public List<String> getPictures() {
            return pictures;
        }

        public String getContent() {
            return content;
        }
    }
}
