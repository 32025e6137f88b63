/*
 * Getter-only holder of one shipping address as five strings: id, name, mobile, address and
 * detail. Nothing is checked or formatted, so any of them may be null or empty.
 */
package com.sylerix.staffy.walkthedog.model;

public class UserShippingAddress {
    private String id;
    private String name;
    private String mobile;
    private String address;
    private String detail;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getDetail() {
        return detail;
    }
}
