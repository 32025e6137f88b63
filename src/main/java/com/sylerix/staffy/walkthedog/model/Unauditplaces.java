/*
 * Wraps a list of Place objects held in the field places.
 */
package com.sylerix.staffy.walkthedog.model;

import com.sylerix.staffy.walkthedog.model.BaseModel.Place;

import java.util.ArrayList;

public class Unauditplaces {
    ArrayList<Place> places;

    /**
     * The accessor names differ from the field name, but both read and write that same places
     * list.
     */
    public ArrayList<Place> getUnAuditpla() {
        return places;
    }

    public void setUnAuditpla(ArrayList<Place> places) {
        this.places = places;
    }
}
