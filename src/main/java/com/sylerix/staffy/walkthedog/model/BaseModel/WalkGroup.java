/*
 * Groups one day's walks, each a WalkDetail, under its date string, together with the day's total
 * mileage already formatted by the server.
 */
package com.sylerix.staffy.walkthedog.model.BaseModel;

import com.sylerix.staffy.walkthedog.model.WalkDetail;

import java.util.List;

/**
 * The walks of one day.
 */
public class WalkGroup {
    private String date;
    private String format_total_mileage;
    private List<WalkDetail> walks;

    public String getDate() {
        return date;
    }

    public String getFormat_total_mileage() {
        return format_total_mileage;
    }

    public List<WalkDetail> getWalks() {
        return walks;
    }
}
