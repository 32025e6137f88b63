/*
 * Carries what is needed to resume a walk. lastestLat and lastestLong give the last position, and
 * data holds the points already recorded as WalkDataInfo. redMoneySum, redNum and the counters
 * follow, each raw value paired with a formatted one where given.
 */
package com.sylerix.staffy.walkthedog.model.BaseModel;

import java.util.ArrayList;

/**
 * The walk still running on the server, used to resume it: the last position, the track so far
 * and the counters. Duration is in seconds and mileage in metres, both as numeric strings.
 */
public class InitWalkData {
    private String lastestLat;
    private String lastestLong;
    private ArrayList<WalkDataInfo> data;
    private String redMoneySum;
    private String redNum;
    /**
     * Parse this as seconds before continuing a timer from it: "125" is 2 min 5 s. formatDuration
     * is the text to show.
     */
    private String duration;
    private String formatDuration;
    private String mileage;
    private String formatMileage;

    public String getLastestLat() {
        return lastestLat;
    }

    public String getLastestLong() {
        return lastestLong;
    }

    public ArrayList<WalkDataInfo> getData() {
        return data;
    }

    public String getRedMoneySum() {
        return redMoneySum;
    }

    public String getRedNum() {
        return redNum;
    }

    public String getDuration() {
        return duration;
    }

    public String getFormatDuration() {
        return formatDuration;
    }

    public String getMileage() {
        return mileage;
    }

    public String getFormatMileage() {
        return formatMileage;
    }
}
