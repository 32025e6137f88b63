/*
 * Holds one walking place under the server's field names, all strings with getters only. lat and
 * lon must be parsed before any numeric use. week_start and week_end, like time_start and
 * time_end, pair up as start and end values.
 */
package com.sylerix.staffy.walkthedog.model.BaseModel;

/**
 * A dog-walking place. Coordinates and the user count are numeric strings.
 */
public class Place {
    private String id;
    private String lat;
    private String lon;
    private String user_count;
    private String week_start;
    private String week_end;
    private String time_start;
    private String time_end;
    private String surrounding;

    public String getId() {
        return id;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getUser_count() {
        return user_count;
    }

    public String getWeek_start() {
        return week_start;
    }

    public String getWeek_end() {
        return week_end;
    }

    public String getTime_start() {
        return time_start;
    }

    public String getTime_end() {
        return time_end;
    }

    public String getSurrounding() {
        return surrounding;
    }
}
