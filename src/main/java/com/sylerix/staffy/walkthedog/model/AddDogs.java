/*
 * Holds a list of dog id strings and a list of AMap Marker objects, exposed as public fields and
 * through plain getters and setters; both stay null until set.
 */
package com.sylerix.staffy.walkthedog.model;

import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class AddDogs {

    public ArrayList<String> getDogId() {
        return dogId;
    }

    public void setDogId(ArrayList<String> dogId) {
        this.dogId = dogId;
    }

    public ArrayList<String> dogId;
    public List<Marker> markersWalk;

    public List<Marker> getMarkersWalk() {
        return markersWalk;
    }

    public void setMarkersWalk(List<Marker> markersWalk) {
        this.markersWalk = markersWalk;
    }

}
