/*
 * Returns the reds list itself, not a copy, so a caller's edits change this holder.
 */
package com.sylerix.staffy.walkthedog.model;

import com.sylerix.staffy.walkthedog.model.BaseModel.Red;

import java.util.ArrayList;

/**
 * The unopened reds.
 */
public class RedList {
    private ArrayList<Red> reds;

    public ArrayList<Red> getReds() {
        return reds;
    }
}
