/*
 * Getter-only holder of the WalkGroup list; the list is returned itself, so its order is kept
 * exactly as given.
 */
package com.sylerix.staffy.walkthedog.model;

import com.sylerix.staffy.walkthedog.model.BaseModel.WalkGroup;

import java.util.ArrayList;

/**
 * Finished walks grouped by day, newest first.
 */
public class Walks {
    private ArrayList<WalkGroup> groups;

    public ArrayList<WalkGroup> getGroups() {
        return groups;
    }
}
