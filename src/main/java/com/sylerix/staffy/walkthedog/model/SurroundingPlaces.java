/*
 * Wraps a list of Place objects under the name surroundingPlaces, with a plain getter and setter.
 */
package com.sylerix.staffy.walkthedog.model;

import com.sylerix.staffy.walkthedog.model.BaseModel.Place;

import java.util.ArrayList;

public class SurroundingPlaces {
    /**
     * This is package-private and null until set, and the getter returns the stored list itself.
     */
    ArrayList<Place> surroundingPlaces;

    public ArrayList<Place> getSurroundingPlaces() {
        return surroundingPlaces;
    }

    public void setSurroundingPlaces(ArrayList<Place> surroundingPlaces) {
        this.surroundingPlaces = surroundingPlaces;
    }
}
