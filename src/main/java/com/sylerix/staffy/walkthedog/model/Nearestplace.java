/*
 * Getter-only holder of a place and its distance text; both are reference fields and stay null if
 * never filled.
 */
package com.sylerix.staffy.walkthedog.model;

import com.sylerix.staffy.walkthedog.model.BaseModel.Place;

/**
 * The nearest place; its id is null when there is none. distance is a display text.
 */
public class Nearestplace {
    private Place place;
    private String distance;

    public Place getPlace() {
        return place;
    }

    public String getDistance() {
        return distance;
    }
}
