/*
 * Groups place data for an AMap map: a list of PlaceCircle objects, a list of place id strings and
 * a list of Marker objects. All three are public fields with matching getters and setters, and
 * none is initialized, so each is null until set.
 */
package com.sylerix.staffy.walkthedog.model;

import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class AddPlace {
    public ArrayList<PlaceCircle> getArrCircle() {
        return arrCircle;
    }

    public void setArrCircle(ArrayList<PlaceCircle> arrCircle) {
        this.arrCircle = arrCircle;
    }

    public ArrayList<String> getPlaceId() {
        return placeId;
    }

    public void setPlaceId(ArrayList<String> placeId) {
        this.placeId = placeId;
    }

    public ArrayList<PlaceCircle> arrCircle;
    public ArrayList<String> placeId;

    public List<Marker> getMarkersPlace() {
        return markersPlace;
    }

    public void setMarkersPlace(List<Marker> markersPlace) {
        this.markersPlace = markersPlace;
    }

    public List<Marker> markersPlace;

}
