/*
 * Robolectric tests that check three things: the app's reaction to pushed messages, the step
 * counter service, and crash and page reporting. Pushes are sent in as the broadcast the push SDK
 * delivers, and each test then reads the dialog, the badge views or the notification tray. Every
 * test shares the application context `app`; `push` builds and delivers a message, and `tray`
 * reads a posted notification back by id. Whether a push counts as foreground or background
 * depends on the running-task list set on the shadow ActivityManager. When a test sets no task,
 * that list stays empty and the push is handled as a background one.
 */
package com.sylerix.staffy.walkthedog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sylerix.staffy.walkthedog.activity.AboutUsActivity;
import com.sylerix.staffy.walkthedog.activity.MainActivity;
import com.sylerix.staffy.walkthedog.activity.MsgActivity;
import com.sylerix.staffy.walkthedog.activity.MsgDetailActivity;
import com.sylerix.staffy.walkthedog.service.StepCounterService;
import com.sylerix.walkthedog.R;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

import app.api.ApiManager;
import app.util.ConfigUtil;
import app.util.StepSensorListener;
import io.yunba.android.manager.YunBaManager;

/** Issue 20: push messages (J39), the step counter (J42), crash reports and page statistics (J41). */
public class PushJobsTest extends JobTest {
    /**
     * The application the receivers and services run in; broadcasts, system services and
     * preferences all go through it.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** A push as the Yunba SDK hands it on: a broadcast with the topic and the JSON message. */
    private void push(String actions, String msg) {
        // The JSON is joined by hand: `msg` is put between quotes without escaping, so it must
        // hold no quote or backslash, and `actions` is pasted raw inside "extras", so it must
        // already be valid JSON members. For example, actions
        // `"foregroundAction":[],"backgroundAction":["NSJ"]` with msg `x` gives
        // `{"msg":"x","extras":{"foregroundAction":[],"backgroundAction":["NSJ"]}}`.
        app.sendBroadcast(new Intent(YunBaManager.MESSAGE_RECEIVED_ACTION).addCategory(app.getPackageName())
                .putExtra(YunBaManager.MQTT_TOPIC, "user")
                .putExtra(YunBaManager.MQTT_MSG, "{\"msg\":\"" + msg + "\",\"extras\":{" + actions + "}}"));
        // The broadcast is only queued; idling the main looper runs the receivers and whatever
        // they post, so assertions made after `push` see the finished result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the notification posted under `id`, or null when none was; the tests below use id 1
     * for the NSJ notice and id 2 for the RSRWMB one.
     */
    private Notification tray(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void pushWithMainInFrontReachesMainAndDrawer() throws Exception {
        logInWithDog("13800000031", "旺财");
        ConfigUtil.putString(app, "first_lat", "41.8057");
        ConfigUtil.putString(app, "first_lon", "123.4315");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the main screen has stored the dog's nick, so its user data has loaded
        // before the push arrives.
        waitFor(() -> "旺财".equals(ConfigUtil.getString(main, "dog_nick")));
        // the host reports the main screen on top of the app's task
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = main.getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        // With the main screen on top, only the foreground action list is meant to apply here; the
        // background "NSJ" must not reach the tray (checked below).
        push("\"foregroundAction\":[\"NSJWMB\"],\"backgroundAction\":[\"NSJ\"]", "您的遛狗点已通过审核");

        // The foreground action shows the message text in a dialog.
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("您的遛狗点已通过审核", message.getText().toString());
        // Both the main screen's message count and the drawer badge go from empty to 1.
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_msg_num)).getText().toString());
        assertEquals("1", ((TextView) main.findViewById(R.id.person_iv_msg_top)).getText().toString());
        // A foreground push posts nothing to the tray.
        assertEquals(null, tray(1));
    }

    /** Issue 32: a pushed notice shows the drawer's badge again after reading hid it. */
    @Test
    public void pushAfterReadingShowsTheDrawerBadgeAgain() throws Exception {
        logInWithDog("13800000032", "旺财");
        // With no approval delay, the place created next is meant to produce its notice at once,
        // which is what lifts the drawer badge to 1.
        store.approveSeconds = 0;
        MenuJobsTest.createPlace("北陵公园");
        MainActivity main = MenuJobsTest.startMain();
        TextView menuBadge = (TextView) main.findViewById(R.id.person_iv_msg_top);
        waitFor(() -> "1".contentEquals(menuBadge.getText()));
        // Reads the id of the first notice on page "1" straight from the API; blocking is fine
        // because the test runs off the UI.
        String id = ApiManager.getInstance().getNotices("1").toBlocking().first().getData().getNotices().get(0).getId();
        // Opening the notice's detail screen marks it read, which is what hides the drawer badge
        // waited for next.
        Robolectric.buildActivity(MsgDetailActivity.class, new Intent(app, MsgDetailActivity.class).putExtra("MSG_ID", id)).setup();
        waitFor(() -> menuBadge.getVisibility() == View.GONE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = main.getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        // The task list set just above makes this a foreground push, so it must bring both badges
        // back even though they were hidden by reading.
        push("\"foregroundAction\":[\"NSJWMB\"],\"backgroundAction\":[\"NSJ\"]", "新通知");
        assertEquals(View.VISIBLE, menuBadge.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_msg_num).getVisibility());
    }

    @Test
    public void pushInBackgroundGoesToTheTray() {
        // No task list is set, so both pushes are background ones; each background action posts
        // under its own tray id.
        push("\"foregroundAction\":[],\"backgroundAction\":[\"NSJ\"]", "新通知");
        push("\"foregroundAction\":[],\"backgroundAction\":[\"RSRWMB\"]", "附近有新红包");

        Notification notice = tray(1);
        assertEquals("新通知", notice.extras.getString(Notification.EXTRA_TEXT));
        // The NSJ notice opens the message list when tapped.
        assertEquals(MsgActivity.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
        Notification red = tray(2);
        assertEquals("附近有新红包", red.extras.getString(Notification.EXTRA_TEXT));
        // The RSRWMB notice opens the main screen instead.
        assertEquals(MainActivity.class.getName(), shadowOf(red.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** Issue 32: a push with no background action shows nothing in the background. */
    @Test
    public void pushWithNoBackgroundActionShowsNothing() {
        // A foreground action alone gives the background case nothing to show, so neither tray id
        // is used.
        push("\"foregroundAction\":[\"NSJ\"],\"backgroundAction\":[]", "新通知");
        assertEquals(null, tray(1));
        assertEquals(null, tray(2));
    }

    @Test
    public void stepCounterCountsAStepOnAnAccelerationPeak() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The sensor must exist before the service starts, or the service has nothing to register
        // on and the listener lookup below finds no entry.
        shadowOf(sensors).addSensor(accelerometer);
        Robolectric.setupService(StepCounterService.class);
        // The service registers a StepSensorListener as the shadow's first listener; the test
        // keeps it to read the count.
        StepSensorListener listener = (StepSensorListener) shadowOf(sensors).getListeners().get(0);

        // The magnitudes are 9.8, then sqrt(9+16+144) = 13, then 9.8: one peak between two resting
        // readings. The timestamps are 300 ms apart, in nanoseconds.
        float[][] values = {{0, 0, 9.8f}, {3, 4, 12}, {0, 0, 9.8f}};
        for (int i = 0; i < values.length; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(values[i]).setTimestamp(1000000000L + i * 300000000L).build());
        }
        // One peak gives exactly one step.
        assertEquals(1, listener.getSteps());
    }

    @Test
    public void crashesAreReportedAndPagesCounted() throws Exception {
        // The exception is uncaught on a fresh thread, so it goes to the default
        // uncaught-exception handler the app installs.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom");
        });
        crashing.start();
        // The handler runs on the dying thread, so join makes sure the log entry exists before it
        // is read.
        crashing.join();
        // Passes if any entry under the crash tag carries a throwable with the thrown message.
        assertTrue(ShadowLog.getLogsForTag("PgyCrashManager").stream().anyMatch(l -> "boom".equals(l.throwable.getMessage())));

        // Pausing the screen is what records the page visit; the check reads the
        // visited-activities string the statistics code keeps in its preferences file.
        Robolectric.buildActivity(AboutUsActivity.class).setup().pause();
        waitFor(() -> app.getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE)
                .getString("activities", "").contains(AboutUsActivity.class.getName()));
    }
}
