/*
 * Shows a vibrating notification with the intent's "walk_push_tip" text when this broadcast
 * arrives, but only when MainActivity is not the top activity; in the foreground the tip is only
 * logged.
 */
package com.sylerix.staffy.walkthedog.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.AppInfo;
import app.util.LogUtils;
import app.util.NotificationHelper;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.logDebug("onReceive " + intent.getStringExtra("walk_push_tip"));
        if (!AppInfo
                .isTopActivity(AppInfo.getTopActivity(context), context.getPackageName(), "com.sylerix.staffy.walkthedog.activity.MainActivity")) {
            // 应用不在前台时弹出通知
            NotificationHelper.showVibrateNotification(context, intent.getStringExtra("walk_push_tip"));
        }
    }
}
