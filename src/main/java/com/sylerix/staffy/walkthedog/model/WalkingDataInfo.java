/*
 * The values sit one level down and are read as getWalkingData() followed by a getter on the
 * entity, and the outer field may be null. The entity holds two separate rewards, a PlaceRed and a
 * Red, each of its own type.
 */
package com.sylerix.staffy.walkthedog.model;

import com.sylerix.staffy.walkthedog.model.BaseModel.Place;
import com.sylerix.staffy.walkthedog.model.BaseModel.PlaceRed;
import com.sylerix.staffy.walkthedog.model.BaseModel.Red;

/**
 * The reply to one walk position.
 */
public class WalkingDataInfo {
    private WalkingDataEntity walkingData;

    public WalkingDataEntity getWalkingData() {
        return walkingData;
    }

    /**
     * distance is the metres added by this position. place is set while inside a place; a red
     * with a null id means none was earned.
     */
    public static class WalkingDataEntity {
        /**
         * This is a primitive double, so a missing value reads as 0.0 rather than null.
         */
        private double distance;
        private Place place;
        private PlaceRed placeRed;
        private Red meetRed;

        public double getDistance() {
            return distance;
        }

        public Place getPlace() {
            return place;
        }

        public PlaceRed getPlaceRed() {
            return placeRed;
        }

        public Red getMeetRed() {
            return meetRed;
        }
    }
}
