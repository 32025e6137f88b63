/*
 * Posts a vibrating notification under id 3, apart from AppUtils' ids 1 and 2; the null title
 * makes AppUtils.post use the app name.
 */
package app.util;

import android.content.Context;

import com.sylerix.staffy.walkthedog.activity.MainActivity;

/**
 * 带振动的提醒通知，点击打开主页
 */
public class NotificationHelper {

    private static final int VIBRATE_NOTIFICATION_ID = 3;

    public static void showVibrateNotification(Context context, String text) {
        AppUtils.post(context, VIBRATE_NOTIFICATION_ID, null, text, MainActivity.class, true);
    }
}
