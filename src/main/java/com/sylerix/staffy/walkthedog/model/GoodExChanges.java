/*
 * Records one exchange with its shipping state. express_type, its display name and express_number
 * describe the shipment, while goodExchangeData wraps a GoodSnapshot holding the item as it was
 * exchanged.
 */
package com.sylerix.staffy.walkthedog.model;

/**
 * One exchange of money for a good. express_type is "N" until the good is shipped.
 */
public class GoodExChanges {
    private String id;
    private String express_type;
    private String express_type_name;
    /**
     * Meaningful only once express_type is no longer "N".
     */
    private String express_number;
    private GoodExchangeDataEntity goodExchangeData;

    public String getId() {
        return id;
    }

    public String getExpress_type() {
        return express_type;
    }

    public String getExpress_type_name() {
        return express_type_name;
    }

    public String getExpress_number() {
        return express_number;
    }

    public GoodExchangeDataEntity getGoodExchangeData() {
        return goodExchangeData;
    }

    /**
     * The good as it was when exchanged.
     */
    public static class GoodExchangeDataEntity {
        private GoodSnapshot good_snapshot;

        public GoodSnapshot getGood_snapshot() {
            return good_snapshot;
        }
    }
}
