/*
 * Bundles everything needed for one map marker. It holds start and end coordinates as map LatLng
 * values, a dog's details, and a place's opening days, hours and POI data. Every member is a plain
 * field with a getter and setter, so the object is filled piece by piece and nothing checks its
 * consistency. Fields are null or false until set, so callers must handle whichever parts a given
 * marker never received.
 */
package com.sylerix.staffy.walkthedog.model.LocalData;

import com.amap.api.maps.model.LatLng;

public class MyMarker {
    /**
     * Both points are stored only as references and may be null, and no code here ties the start
     * point to the end point.
     */
    private LatLng mStartLatLng, mEndLatLng;
    /**
     * The avatar value and the tag are free strings, and nothing here checks their format.
     */
    private String mDogAvater, mTag;
    private String mDogGender;
    private String mDogName;
    /**
     * The boolean fields default to false, so a marker is not first and not finished until a
     * setter says otherwise.
     */
    private boolean mFirst;
    private String mDogId;
    /**
     * Two getters, isFinish() and getIsFinish(), return this same value, and setIsFinish writes
     * it.
     */
    private boolean isFinish;
    /**
     * Age, breed and the mNoDog value are all strings, so any numeric age has to be parsed by the
     * caller.
     */
    private String mDogAge, mDogBreed, mNoDog;

    /**
     * The place id is a String here, unlike the int place id in WalkDataInfo.
     */
    private String placeId;
    /**
     * The week and time bounds are raw strings, and no code here orders or checks them. For
     * example, a start value later than its end value is stored unchanged.
     */
    private String week_start;
    private String week_end;
    private String time_start;
    private String time_end;
    private String name;
    /**
     * Surrounding is a single string, not a list.
     */
    private String surrounding;
    /**
     * The three POI strings are independent of the dog and place fields, so one marker can carry
     * any mix of them.
     */
    private String poiAddress;
    private String poiTitle;
    private String poiTel;

    public String getPoiAddress() {
        return poiAddress;
    }

    public void setPoiAddress(String poiAddress) {
        this.poiAddress = poiAddress;
    }

    public String getPoiTitle() {
        return poiTitle;
    }

    public void setPoiTitle(String poiTitle) {
        this.poiTitle = poiTitle;
    }

    public String getPoiTel() {
        return poiTel;
    }

    public void setPoiTel(String poiTel) {
        this.poiTel = poiTel;
    }

    public String getmDogAge() {
        return mDogAge;
    }

    public void setmDogAge(String mDogAge) {
        this.mDogAge = mDogAge;
    }

    public String getmDogBreed() {
        return mDogBreed;
    }

    public void setmDogBreed(String mDogBreed) {
        this.mDogBreed = mDogBreed;
    }

    public String getmNoDog() {
        return mNoDog;
    }

    public void setmNoDog(String mNoDog) {
        this.mNoDog = mNoDog;
    }

    public String getSurrounding() {
        return surrounding;
    }

    public void setSurrounding(String surrounding) {
        this.surrounding = surrounding;
    }

    public String getmDogId() {
        return mDogId;
    }

    public void setmDogId(String mDogId) {
        this.mDogId = mDogId;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setIsFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }

    /**
     * This returns the same value as isFinish(), so either getter can be used.
     */
    public boolean getIsFinish() {
        return isFinish;
    }

    /**
     * The getter name keeps the field's m prefix, as the other m-prefixed accessors do.
     */
    public boolean ismFirst() {
        return mFirst;
    }

    public void setmFirst(boolean mFirst) {
        this.mFirst = mFirst;
    }

    public String getmDogAvater() {
        return mDogAvater;
    }

    public void setmDogAvater(String mDogAvater) {
        this.mDogAvater = mDogAvater;
    }

    public String getmDogGender() {
        return mDogGender;
    }

    public void setmDogGender(String mDogGender) {
        this.mDogGender = mDogGender;
    }

    public String getmDogName() {
        return mDogName;
    }

    public void setmDogName(String mDogName) {
        this.mDogName = mDogName;
    }

    public LatLng getmEndLatLng() {
        return mEndLatLng;
    }

    public void setmEndLatLng(LatLng mEndLatLng) {
        this.mEndLatLng = mEndLatLng;
    }

    public LatLng getmStartLatLng() {
        return mStartLatLng;
    }

    public void setmStartLatLng(LatLng mStartLatLng) {
        this.mStartLatLng = mStartLatLng;
    }

    public String getmTag() {
        return mTag;
    }

    public void setmTag(String mTag) {
        this.mTag = mTag;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getWeek_start() {
        return week_start;
    }

    public void setWeek_start(String week_start) {
        this.week_start = week_start;
    }

    public String getWeek_end() {
        return week_end;
    }

    public void setWeek_end(String week_end) {
        this.week_end = week_end;
    }

    public String getTime_start() {
        return time_start;
    }

    public void setTime_start(String time_start) {
        this.time_start = time_start;
    }

    public String getTime_end() {
        return time_end;
    }

    public void setTime_end(String time_end) {
        this.time_end = time_end;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
