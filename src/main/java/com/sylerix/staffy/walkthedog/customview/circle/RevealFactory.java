/*
 * Holds the settings for one reveal: a duration (800 by default), an opening center and a closing
 * point. The point setters return this so calls chain; Serializable lets an instance be stored or
 * passed as a whole.
 */
package com.sylerix.staffy.walkthedog.customview.circle;

import java.io.Serializable;

public class RevealFactory implements Serializable {
    public int duration = 800;
    public int centerX = 0;
    public int centerY = 0;
    public int closeX = 0;
    public int closeY = 0;

    public RevealFactory setCenterX(int centerX) {
        this.centerX = centerX;
        return this;
    }

    public RevealFactory setCenterY(int centerY) {
        this.centerY = centerY;
        return this;
    }
    public RevealFactory setCloseX(int closeX) {
        this.closeX = closeX;
        return this;
    }

    public RevealFactory setCloseY(int closeY) {
        this.closeY = closeY;
        return this;
    }

    /**
     * Returns void, so it cannot be followed by further chained calls.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }
}
