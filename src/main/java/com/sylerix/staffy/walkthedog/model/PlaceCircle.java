/*
 * Mutable pair of a Circle and an id string. Both start null and are set separately, so a reader
 * should expect either one to be missing until both setters have run.
 */
package com.sylerix.staffy.walkthedog.model;

import com.amap.api.maps.model.Circle;

/**
 * A place's circle on the map, kept with the place id so it can be removed with its marker.
 */
public class PlaceCircle {
    private String circleId;
    private Circle circle;

    public String getCircleId() {
        return circleId;
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public Circle getCircle() {
        return circle;
    }

    public void setCircle(Circle circle) {
        this.circle = circle;
    }
}
