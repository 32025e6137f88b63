/*
 * Multiplies dp by the display density and rounds the result, e.g. 10 dp at density 1.5 gives 15
 * px.
 */
package util;

import android.content.Context;

/**
 * dp 与像素的换算
 */
public class DensityUtils {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
