/*
 * Getter-only holder of the walk's WalkDetail, its dogs, the red and the share-red flag. The dogs
 * come as a separate list beside walk, which also has its own walk_dogs field; the two are not
 * linked here.
 */
package com.sylerix.staffy.walkthedog.model;

import com.sylerix.staffy.walkthedog.model.BaseModel.Red;
import com.sylerix.staffy.walkthedog.model.BaseModel.WalkDog;

import java.util.List;

/**
 * The result of ending a walk. red has a null id when the walk earned none;
 * whetherCanGetShareRed is "A" or "N".
 */
public class WalkEnd {
    private WalkDetail walk;
    private List<WalkDog> walkDogs;
    private Red red;
    private String whetherCanGetShareRed;

    public WalkDetail getWalk() {
        return walk;
    }

    public List<WalkDog> getWalkDogs() {
        return walkDogs;
    }

    public Red getRed() {
        return red;
    }

    public String getWhetherCanGetShareRed() {
        return whetherCanGetShareRed;
    }
}
