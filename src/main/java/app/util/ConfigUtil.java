/*
 * Wraps one private SharedPreferences file named config, which LoginHelper and SplashActivity use
 * for login state and the first location.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置：SharedPreferences 中的键值对。没有存过的键读出 ""（布尔值读出 false）。
 */
public class ConfigUtil {

    private static final String PREFS_NAME = "config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get that follows already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
