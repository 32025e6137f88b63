/*
 * Getter-only holder of one step's time and status, both kept as unparsed text.
 */
package com.sylerix.staffy.walkthedog.model;

/**
 * One step of a shipment.
 */
public class Tracks {
    private String time;
    private String status;

    public String getTime() {
        return time;
    }

    public String getStatus() {
        return status;
    }
}
