/*
 * Getter-only holder of a shipment's carrier name, tracking number, phone text and its Tracks
 * steps. getTrackses returns the list itself, so callers see and change the same list.
 */
package com.sylerix.staffy.walkthedog.model;

import java.util.ArrayList;

/**
 * The carrier of a shipment and its steps, newest first.
 */
public class TracksInfo {
    private String express_type_name;
    private String express_number;
    private String tel;
    private ArrayList<Tracks> trackses;

    public String getExpress_type_name() {
        return express_type_name;
    }

    public String getExpress_number() {
        return express_number;
    }

    public String getTel() {
        return tel;
    }

    public ArrayList<Tracks> getTrackses() {
        return trackses;
    }
}
