/*
 * A string-only holder for one entry's date, id, mileage, activity text and three display strings
 * for creation time, duration and metric mileage.
 */
package com.sylerix.staffy.walkthedog.model.LocalData;

public class ChildEntity {
    private String date;
    private String id;
    /**
     * The mileage is kept as text, so a caller that needs arithmetic must parse it first and
     * handle a null or non-numeric value.
     */
    private String mileage;
    /**
     * This field is reached through two accessor pairs: getDosomething/setDosomething and
     * getDoingSomThing/setDoingSomThing.
     */
    private String dosomething;
    /**
     * These three values are stored exactly as given; this class applies no formatting to them.
     */
    private String format_created_at;
    private String format_duration;
    private String format_mileage_metric;


    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getDosomething() {
        return dosomething;
    }

    public void setDosomething(String dosomething) {
        this.dosomething = dosomething;
    }

    public String getFormat_created_at() {
        return format_created_at;
    }

    public void setFormat_created_at(String format_created_at) {
        this.format_created_at = format_created_at;
    }

    public String getFormat_duration() {
        return format_duration;
    }

    public void setFormat_duration(String format_duration) {
        this.format_duration = format_duration;
    }

    public String getFormat_mileage_metric() {
        return format_mileage_metric;
    }

    public void setFormat_mileage_metric(String format_mileage_metric) {
        this.format_mileage_metric = format_mileage_metric;
    }

    /**
     * Returns the same field as getDosomething.
     */
    public String getDoingSomThing() {
        return dosomething;
    }

    /**
     * Writes the same field as setDosomething, so the most recent call through either setter wins.
     */
    public void setDoingSomThing(String doingSomThing) {
        this.dosomething = doingSomThing;
    }
}
