/*
 * Locates one other walker by lat and lon strings, which need parsing before use, and lists that
 * walker's dogs as full Dog objects.
 */
package com.sylerix.staffy.walkthedog.model.BaseModel;

import java.util.List;

/**
 * Another user out walking, with their dogs. Coordinates are numeric strings.
 */
public class SurroundingUser {
    private String lat;
    private String lon;
    private List<Dog> dogs;

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public List<Dog> getDogs() {
        return dogs;
    }
}
