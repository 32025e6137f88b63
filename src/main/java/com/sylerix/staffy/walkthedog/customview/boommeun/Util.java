/*
 * Offers a single shared instance with a dp-to-pixel converter based on the system display density
 * and a helper that darkens a colour.
 */
package com.sylerix.staffy.walkthedog.customview.boommeun;

import android.content.res.Resources;
import android.graphics.Color;

/**
 * Size and colour helpers for the boom menu.
 */
public class Util {
    private static final Util INSTANCE = new Util();

    public static Util getInstance() {
        return INSTANCE;
    }

    public int dp2px(float dp) {
        // Rounds to the nearest pixel; 64 dp at density 2.75 gives 176 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * The same colour, 20% darker, for the pressed state.
     */
    public int getPressedColor(int color) {
        // Alpha is kept and each channel is cut down with truncation; red 255 becomes 204.
        return Color.argb(Color.alpha(color), (int) (Color.red(color) * 0.8f),
                (int) (Color.green(color) * 0.8f), (int) (Color.blue(color) * 0.8f));
    }
}
