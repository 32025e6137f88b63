/*
 * Holds two separate UserShippingAddress references with a getter and setter for each.
 */
package com.sylerix.staffy.walkthedog.model;

public class UserShippingAddressInfo {

    /**
     * The two fields share a type but are never linked, so setting one leaves the other unchanged
     * and possibly null.
     */
    UserShippingAddress userShippingAddress;
    UserShippingAddress userShipping;

    public UserShippingAddress getUserShippingAddress() {
        return userShippingAddress;
    }

    public void setUserShippingAddress(UserShippingAddress userShippingAddress) {
        this.userShippingAddress = userShippingAddress;
    }

    public UserShippingAddress getUserShipping() {
        return userShipping;
    }

    public void setUserShipping(UserShippingAddress userShipping) {
        this.userShipping = userShipping;
    }
}
