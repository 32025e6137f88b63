/*
 * Getter-only holder of one walk, kept as strings plus two nested parts: walk_data, which wraps
 * the ordered track points, and the dogs. Numbers such as mileage, red_money_sum and red_num stay
 * text, so callers parse them before doing any math, e.g. "1250" becomes 1250 metres. Some replies
 * fill only some keys, so any getter may return null.
 */
package com.sylerix.staffy.walkthedog.model;

import com.sylerix.staffy.walkthedog.model.BaseModel.WalkDataInfo;
import com.sylerix.staffy.walkthedog.model.BaseModel.WalkDog;

import java.util.List;

/**
 * One walk: its totals, its track (walk_data) and its dogs. The walk list and the walk end send
 * the same object with only some of the keys. mileage is in metres; the format_* fields are
 * display texts.
 */
public class WalkDetail {
    private String id;
    private String format_created_at;
    private String format_duration;
    private String mileage;
    private String format_mileage;
    private String red_money_sum;
    private String red_num;
    /**
     * This is an object rather than a list, so the points are reached as getWalk_data().getData(),
     * with a null check at each step.
     */
    private WalkDataEntity walk_data;
    private List<WalkDog> walk_dogs;

    public String getId() {
        return id;
    }

    public String getFormat_created_at() {
        return format_created_at;
    }

    public String getFormat_duration() {
        return format_duration;
    }

    public String getMileage() {
        return mileage;
    }

    public String getFormat_mileage() {
        return format_mileage;
    }

    public String getRed_money_sum() {
        return red_money_sum;
    }

    public String getRed_num() {
        return red_num;
    }

    public WalkDataEntity getWalk_data() {
        return walk_data;
    }

    public List<WalkDog> getWalk_dogs() {
        return walk_dogs;
    }

    /**
     * The track points in walking order.
     */
    public static class WalkDataEntity {
        private List<WalkDataInfo> data;

        public List<WalkDataInfo> getData() {
            return data;
        }
    }
}
