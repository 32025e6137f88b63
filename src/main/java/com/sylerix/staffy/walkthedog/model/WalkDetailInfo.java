/*
 * Pairs a WalkDetail with the share-red flag. The flag is a string, not a boolean, so callers
 * compare it with "A".
 */
package com.sylerix.staffy.walkthedog.model;

/**
 * A walk and whether sharing it can still earn a red ("A") or not ("N").
 */
public class WalkDetailInfo {
    private WalkDetail walkDetail;
    private String whetherCanGetShareRed;

    public WalkDetail getWalkDetail() {
        return walkDetail;
    }

    public String getWhetherCanGetShareRed() {
        return whetherCanGetShareRed;
    }
}
