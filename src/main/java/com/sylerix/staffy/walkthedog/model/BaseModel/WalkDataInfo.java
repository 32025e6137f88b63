/*
 * Holds one walk data record: a date string, a geo string, a place id and a latitude/longitude
 * pair, read and written through plain accessors with no checks.
 */
package com.sylerix.staffy.walkthedog.model.BaseModel;

import com.google.gson.annotations.SerializedName;

public class WalkDataInfo {

    private String date;
    private String geo;
    /**
     * The place id is an int here, while MyMarker stores its place id as a String, so moving a
     * value between them needs a conversion.
     */
    private int placeId;
    /**
     * Primitive doubles default to 0.0 when unset, so a missing coordinate cannot be told apart
     * from a real zero.
     */
    private double lat;
    // "long" is a Java keyword, so the JSON key is mapped onto lon
    @SerializedName("long")
    private double lon;

    public void setDate(String date) {
        this.date = date;
    }

    public void setGeo(String geo) {
        this.geo = geo;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setPlaceId(int placeId) {
        this.placeId = placeId;
    }

    public String getDate() {
        return date;
    }

    public String getGeo() {
        return geo;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public int getPlaceId() {
        return placeId;
    }
}
