/*
 * Reuses the location marker and only recolours its ring through setRingColor.
 */
package com.sylerix.staffy.walkthedog.customview;

import android.content.Context;
import android.graphics.Color;

import app.util.ScreenScale;

/**
 * Map marker of another walker's dog: its head in a ring coloured by gender, blue for "M" and pink
 * for "F" (other codes keep the green ring).
 */
public class OtherDogMarkerView extends MyLocationMarkerView {

    public OtherDogMarkerView(Context context, ScreenScale screenScale) {
        super(context, screenScale);
    }

    /**
     * Compared with equals on the constants, so a null gender is accepted and keeps the current
     * ring.
     */
    public void setGender(String gender) {
        if ("M".equals(gender)) {
            setRingColor(Color.parseColor("#4a90e2"));
        } else if ("F".equals(gender)) {
            setRingColor(Color.parseColor("#ff6f91"));
        }
    }
}
