/*
 * Posts notifications that open an activity when tapped. Both public methods go through post,
 * which builds an intent for the target activity and wraps it in a PendingIntent. It then hands
 * the notification to the NotificationManager under a fixed id. Each kind has its own id, so a new
 * message replaces the previous one of the same kind and leaves the other kinds alone.
 */
package app.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.sylerix.staffy.walkthedog.activity.MainActivity;
import com.sylerix.staffy.walkthedog.activity.MsgActivity;
import com.sylerix.walkthedog.R;

/**
 * 推送消息在通知栏的提示；标题为 null 时用应用名。
 */
public class AppUtils {

    /**
     * Ids 1 and 2 here, and 3 in NotificationHelper, must stay distinct, or one kind of
     * notification would replace another.
     */
    private static final int MSG_NOTIFICATION_ID = 1;
    private static final int NOTIFICATION_ID = 2;

    /**
     * 新通知消息，点击打开消息列表
     */
    public static void showMsgNotification(Context context, String title, String text) {
        post(context, MSG_NOTIFICATION_ID, title, text, MsgActivity.class, false);
    }

    /**
     * 其它推送，点击打开主页
     */
    public static void showNotification(Context context, String title, String text) {
        post(context, NOTIFICATION_ID, title, text, MainActivity.class, false);
    }

    static void post(Context context, int id, String title, String text, Class<?> target, boolean vibrate) {
        Intent intent = new Intent(context, target);
        // Needed because context may be a service or application context, and neither can start an
        // activity without a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The id doubles as the request code, and FLAG_UPDATE_CURRENT updates an existing
        // PendingIntent with the same code instead of making a second one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder builder = new Notification.Builder(context)
                .setAutoCancel(true)
                .setContentTitle(title != null ? title : context.getString(R.string.app_name))
                .setContentText(text)
                .setContentIntent(contentIntent)
                .setSmallIcon(R.mipmap.notify_icon)
                .setWhen(System.currentTimeMillis());
        // Vibration is the only default requested, and it is added only when vibrate is true.
        if (vibrate) {
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(id, builder.build());
    }
}
