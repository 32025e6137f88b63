/*
 * Helpers for drawing walks on the map: line geometry in latitude/longitude space, distance text
 * and a list of track colours. slope, intercept and stepX work together, with Double.MAX_VALUE
 * passed along as the mark for a north-south line.
 */
package app.util;

import android.content.Context;

import com.amap.api.maps.model.LatLng;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 地图上的直线计算（纬度 = 斜率 * 经度 + 截距）、距离格式和轨迹渐变色。
 */
public class ColorUtil {

    /**
     * 旧 id 中不在新 id 里的那些，即要从地图上去掉的标记
     */
    public static List<String> idsToRemove(List<String> oldIds, ArrayList<String> newIds) {
        List<String> removed = new ArrayList<>();
        for (String id : oldIds) {
            // Duplicates in oldIds are all kept, since each one is checked on its own.
            if (!newIds.contains(id)) {
                removed.add(id);
            }
        }
        return removed;
    }

    /**
     * 两点连线的斜率；经度相同（竖线）时为 Double.MAX_VALUE
     */
    public static double slope(LatLng from, LatLng to) {
        if (from.longitude == to.longitude) {
            // intercept has no meaning for this value; stepX checks for it instead.
            return Double.MAX_VALUE;
        }
        return (to.latitude - from.latitude) / (to.longitude - from.longitude);
    }

    /**
     * 过 point、斜率为 slope 的直线的截距
     */
    public static double intercept(double slope, LatLng point) {
        return point.latitude - slope * point.longitude;
    }

    /**
     * 沿直线走 distance 时纬度的变化量（正数）
     */
    public static double stepX(double slope, double distance) {
        if (slope == Double.MAX_VALUE) {
            return distance;
        }
        // For slope k, moving d along the line changes latitude by |k|·d/√(1+k²): k = 1 and d = √2
        // give 1.
        return Math.abs(slope * distance / Math.sqrt(1 + slope * slope));
    }

    /**
     * from 到 to 的方向，以正北为 0 度顺时针
     */
    public static float getAngle(LatLng from, LatLng to) {
        // atan2 takes the longitude change first, so due north is 0, due east 90 and due west -90;
        // results run from -180 to 180.
        return (float) Math.toDegrees(Math.atan2(to.longitude - from.longitude, to.latitude - from.latitude));
    }

    public static String formatDistance(double distance) {
        // Always two decimals: 1.5 becomes 1.50.
        return new DecimalFormat("0.00").format(distance);
    }

    public static int toInt(String text) {
        return ParseUtil.parseInt(text);
    }

    /**
     * count 段渐变色，每段由 track_line_1 到 track_line_73（或反过来）组成，相邻两段方向相反
     */
    public static List<Integer> buildGradientColors(int count, Context context) {
        List<Integer> colors = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            for (int j = 1; j <= 73; j++) {
                // Even segments run from colour 1 to 73 and odd ones from 73 down to 1, so joined
                // segments meet on the same colour; count 2 gives 146 colours.
                int index = i % 2 == 0 ? j : 74 - j;
                // Colours are looked up by name at run time, so track_line_1 to track_line_73 must
                // all exist as colour resources.
                int id = context.getResources().getIdentifier("track_line_" + index, "color", context.getPackageName());
                colors.add(context.getResources().getColor(id));
            }
        }
        return colors;
    }
}
