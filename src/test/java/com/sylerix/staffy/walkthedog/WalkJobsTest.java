/*
 * Drives the walk and red-packet screens against the local backend, with the app's Rx tickers
 * moved onto a TestScheduler so timers fire only when a test advances clock. Helpers build state
 * in layers: located gives a logged-in main screen with its first fix, walkingMain starts a walk
 * on it, walkTo moves the user and fires the next timer sample, and endedWalk finishes into the
 * summary. walkOnServer and mainWithTwoReds prepare the server first and open main afterwards.
 * Looper work runs through idle, taps sleep real time first, and the store field tunes the
 * server's rules per test.
 */
package com.sylerix.staffy.walkthedog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sylerix.staffy.walkthedog.activity.MainActivity;
import com.sylerix.staffy.walkthedog.activity.RedListActivity;
import com.sylerix.staffy.walkthedog.activity.ShareActivity;
import com.sylerix.staffy.walkthedog.activity.WalkEndActivity;
import com.sylerix.staffy.walkthedog.model.BaseModel.InitWalkData;
import com.sylerix.staffy.walkthedog.service.LocationService;
import com.sylerix.walkthedog.R;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import app.api.ApiManager;
import app.util.ConfigUtil;
import app.util.LoginHelper;
import backend.Server;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** Issue 16: walks, and the red packets found on them (J12-J18, J38). */
public class WalkJobsTest extends JobTest {
    /** Home, and a dog park 600 m east of it; Q lies 1 km further, a jump no walker makes in seconds. */
    static final double LAT = 41.8057, LON = 123.4315, P_LON = 123.4387, Q_LON = 123.4507;
    /** The app's tickers (walk timer, pollers, background service) run on this clock. */
    final TestScheduler clock = new TestScheduler();
    ActivityController<MainActivity> controller;

    @Before
    public void tickers() {
        // Every computation scheduler the app asks for becomes the shared test clock, so interval
        // timers stay still until clock.advanceTimeBy; this has to be in place before any activity
        // or service is built.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
    }

    @After
    public void reset() {
        RxJavaHooks.reset();
        // The installed flag is static, so a test that marked WeChat Moments installed must not
        // leave it so for the next test.
        UMShareAPI.setInstalled(SHARE_MEDIA.WEIXIN_CIRCLE, false);
    }

    android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }

    SensorManager sensors() {
        return (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
    }

    static void idle(long ms) {
        // Runs main-looper tasks due within ms of looper time; idle(0) runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets ClickGuard take the next tap, as a user's next tap comes. */
    static void tap(View view) throws InterruptedException {
        // The sleep is real time; idle only moves the looper clock.
        Thread.sleep(510);
        view.performClick();
    }

    /** A finger's tap, as a user's next tap comes. */
    static void finger(View view) throws InterruptedException {
        Thread.sleep(510);
        // A down at time 0 and an up at time 10 on the same point make a tap rather than a drag;
        // the view posts its click on the up, and idle(0) then runs it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        idle(0);
    }

    static View tagged(android.app.Activity activity, Object tag) {
        // Searches the whole window, so views reached by tag, such as "start_bt", need no id.
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }

    /** The count on main's red packet icon, "" while hidden. */
    static String redBadge(MainActivity main) {
        TextView badge = (TextView) main.findViewById(R.id.tv_red_num);
        // isShown also needs every ancestor visible, so a badge inside a hidden parent reads ""
        // too.
        return badge.isShown() ? badge.getText().toString() : "";
    }

    /** What init reports of the running walk, or null. */
    static InitWalkData walking() {
        return ApiManager.getInstance().initApp("1", "A").toBlocking().first().getData().getWalkingData();
    }

    /** A user with a dog on a phone with an accelerometer; main has its first fix and its own marker. */
    MainActivity located() throws Exception {
        // Added before main is set up, so it is present whenever main looks for an accelerometer.
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // walkOnServer logs in first; logging in again is skipped here so that session, and its
        // walk on the server, stay in use.
        if (!LoginHelper.isLoggedIn(app())) {
            logInWithDog("13800000016", "旺财");
        }
        // what the splash screen stored from its fix
        ConfigUtil.putString(app(), "first_lat", "" + LAT);
        ConfigUtil.putString(app(), "first_lon", "" + LON);
        // The controller is kept in a field for the later pause and resume in
        // backKeepsPostingFromTheServiceWithANotification.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.onLocationChanged(fix(LAT, LON));
        // init and the user centre have answered, and the own marker is up (its location button works)
        waitFor(() -> !TextUtils.isEmpty(ConfigUtil.getString(main, "dog_id")) && main.findViewById(R.id.fm_notstart_location_bt).hasOnClickListeners());
        return main;
    }

    /** Taps start and waits until the server has the walk and the reminders are set; a second fix follows. */
    MainActivity walkingMain() throws Exception {
        MainActivity main = located();
        main.onLocationChanged(fix(LAT, LON));
        tagged(main, "start_bt").performClick();
        // Two scheduled alarms, the two reminders, show that the start request has been answered.
        waitFor(() -> shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size() == 2);
        return main;
    }

    /** The phone moves (the accelerometer jumps), the user reaches (lat, lon), the walk timer reaches its next sample. */
    void walkTo(MainActivity main, double lat, double lon) {
        Sensor accelerometer = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The values (0, 9.8, 5) add 5 on z to gravity's 9.8, a reading unlike that of a phone at
        // rest.
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{0, 9.8f, 5}).setTimestamp(1).build());
        main.onLocationChanged(fix(lat, lon));
        // Four seconds of test clock fire every tick due in that span; idle(0) then runs what
        // those ticks posted to the main looper.
        clock.advanceTimeBy(4, TimeUnit.SECONDS);
        idle(0);
    }

    /** Taps finish twice, as the panel asks. */
    static void finishTwice(MainActivity main) throws Exception {
        tap(main.findViewById(R.id.start_bt_finish_sure));
        // 800 ms of looper time after each tap lets the panel's delayed posts run before the next
        // tap.
        idle(800);
        tap(main.findViewById(R.id.start_bt_finish_sure));
        idle(800);
    }

    /** An approved dog park of 100 m around P. */
    void park() {
        store.approveSeconds = 0;
        ApiManager.getInstance().createPlace("100", "" + LAT, "" + P_LON, "1", "7", "06:00", "22:00", "公园").toBlocking().first();
    }

    /** Starts a walk on the server and posts a point in the park, as the phone did before the app was closed. */
    void walkOnServer() throws Exception {
        logInWithDog("13800000016", "旺财");
        park();
        // The first dog of the user centre is the one logInWithDog just made.
        String dog = ApiManager.getInstance().getUserCenter().toBlocking().first().getData().getUser().getDogs().get(0).getId();
        ApiManager.getInstance().startWalk(dog, "" + LAT, "" + LON).toBlocking().first();
        // This point at P is the walk's second, after the start at home; the park is 100 m around
        // P, so the point lies inside it.
        ApiManager.getInstance().getWalkingData("" + LAT, "" + P_LON).toBlocking().first();
    }

    @Test
    public void startWalkSetsRemindersAndSensor() throws Exception {
        MainActivity main = walkingMain();
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        // in is the offset expected of each alarm in turn: 10000, then 20000.
        long now = System.currentTimeMillis(), in = 10000;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // the reminders ring 10 s and 20 s after the start
            assertTrue(alarm.getTriggerAtMs() - now > in - 3000 && alarm.getTriggerAtMs() - now <= in);
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            in += 10000;
        }
        assertTrue(shadowOf(sensors()).hasListener(main));
        assertEquals(1, walking().getData().size());
        // The walk timer reads only the test clock, so this 3 s advance, not wall time, sets the
        // shown duration.
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        idle(0);
        assertTrue(show(main).contains("00:00:02"));
    }

    @Test
    public void startWhileAWalkRunsOffersToEndIt() throws Exception {
        walkOnServer();
        // Without this the store's minimum walk time would refuse the end asked for below.
        store.minWalkSeconds = 0;
        MainActivity main = located();
        // the start tap comes before the resume notice: the server refuses a second walk
        tagged(main, "start_bt").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("已在遛狗中，是否结束遛狗", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> "成功结束遛狗".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(walking());
        // the screen is back out of walk mode: head and create-place controls show
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_place_create).getVisibility());
    }

    @Test
    public void trackingSendsPointsEntersAParkAndOpensItsRed() throws Exception {
        logInWithDog("13800000016", "旺财");
        park();
        MainActivity main = walkingMain();
        walkTo(main, LAT, P_LON);
        waitFor(() -> show(main).contains("您已进入遛狗点") && show(main).contains("进入遛狗点获得红包"));
        // The start point plus the point in the park.
        assertEquals(2, walking().getData().size());
        // Home to P is 0.0072° of longitude at latitude 41.8057: about 0.0072 × 111.3 km × cos
        // 41.8° ≈ 597 m, shown with two decimals.
        assertTrue(show(main).contains("596.78米"));
        // the drift filter: a 1 km jump within seconds is not sent
        walkTo(main, LAT, Q_LON);
        // Real and looper time both pass, so a point that was going to be sent would have reached
        // the server before the count.
        Thread.sleep(1000);
        idle(0);
        assertEquals(2, walking().getData().size());
        assertTrue(show(main).contains("596.78米"));
        // the park's red: tap its bag, the money goes to the user
        tap(main.findViewById(R.id.money_bag_fm_main));
        // Success is seen on the server: the user's balance leaves "0.00".
        waitFor(() -> !"0.00".equals(ApiManager.getInstance().getUserCenter().toBlocking().first().getData().getUser().getMoney()));
    }

    @Test
    public void backKeepsPostingFromTheServiceWithANotification() throws Exception {
        MainActivity main = located();
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        tagged(main, "start_bt").performClick();
        waitFor(() -> walking() != null);
        // With a walk running, back starts LocationService and shows a notification.
        main.onBackPressed();
        Intent service = shadowOf(app()).getNextStartedService();
        // Other services the app started earlier are skipped until the LocationService intent
        // comes up.
        while (!service.getComponent().getClassName().equals(LocationService.class.getName())) {
            service = shadowOf(app()).getNextStartedService();
        }
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(main.getString(R.string.app_is_run_background),
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText().toString());
        // Built from the captured intent, so the service gets what main put in it; the fix at P is
        // then posted from the service, not from main.
        LocationService running = Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1).get();
        running.onLocationChanged(fix(LAT, P_LON));
        // One second of test clock lets the service's ticker run.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        waitFor(() -> walking().getData().size() == 2);
        // Pausing and resuming main brings it back to the front, which is expected to clear the
        // notification.
        controller.pause().resume();
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }

    /** Issue 32: the background service takes a fix the location client reports as null. */
    @Test
    public void serviceTakesANullFix() {
        // No assertion: the test passes if neither call throws; a real fix comes first so the null
        // follows a known position.
        LocationService service = Robolectric.buildService(LocationService.class).create().startCommand(0, 1).get();
        service.onLocationChanged(fix(LAT, LON));
        service.onLocationChanged(null);
    }

    @Test
    public void unfinishedWalkResumes() throws Exception {
        walkOnServer();
        // Waits until the server reports a non-zero duration, so main opens on a walk already
        // under way.
        waitFor(() -> !"0".equals(walking().getDuration()));
        MainActivity main = located();
        main.onLocationChanged(fix(LAT, LON));
        idle(0);
        DialogFragment notice = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("finish_notice");
        assertEquals("恢复遛狗", ((TextView) notice.getView().findViewById(R.id.walk_notice_tv_top)).getText().toString());
        // The confirm button resumes the walk; the distance to the server's park point then shows,
        // and both reminders are set again.
        notice.getView().findViewById(R.id.walk_notice_bt_sure).performClick();
        idle(1000);
        assertTrue(show(main).contains("597.00米"));
        assertEquals(2, shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        assertEquals(2, walking().getData().size());
    }

    @Test
    public void unfinishedWalkEndsAndItsRedShows() throws Exception {
        walkOnServer();
        store.minWalkSeconds = 0;
        MainActivity main = located();
        main.onLocationChanged(fix(LAT, LON));
        idle(0);
        DialogFragment notice = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("finish_notice");
        // Cancel ends the old walk instead of resuming it.
        notice.getView().findViewById(R.id.walk_notice_bt_cancel).performClick();
        waitFor(() -> "成功结束遛狗".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(walking());
        waitFor(() -> "2".equals(redBadge(main)));
    }

    /** J12, J13 and J16 as a user runs them: start, walk to the park, finish with two taps. */
    WalkEndActivity endedWalk() throws Exception {
        // Lets the end be accepted at once, so finishTwice leads to the summary.
        store.minWalkSeconds = 0;
        MainActivity main = walkingMain();
        walkTo(main, LAT, P_LON);
        // Waits for a distance on screen and both points on the server before finishing.
        waitFor(() -> show(main).contains("米") && walking().getData().size() == 2);
        finishTwice(main);
        waitFor(main::isFinishing);
        return next(main, WalkEndActivity.class);
    }

    @Test
    public void endWalkOpensTheSummary() throws Exception {
        WalkEndActivity end = endedWalk();
        Bundle extras = end.getIntent().getExtras();
        // The extras carry the walk's two points under "loca".
        assertEquals(2, extras.getParcelableArrayList("loca").size());
        assertEquals("A", extras.getString("can"));
        assertEquals(1, extras.getInt("canshowfinish"));
        assertNull(walking());
        assertEquals(0, shadowOf((AlarmManager) end.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        assertTrue(show(end).contains("旺财"));
    }

    @Test
    public void endOfATooShortWalkIsDroppedAndTheNextEndResets() throws Exception {
        // No minWalkSeconds override here, so the store's own minimum applies and the end is
        // refused.
        MainActivity main = walkingMain();
        walkTo(main, LAT, P_LON);
        waitFor(() -> walking().getData().size() == 2);
        // under the server's minimum the end is refused (201): no summary, and the walk is not recorded
        finishTwice(main);
        waitFor(() -> walking() == null);
        // Waits real and looper time so that a late finish of main would already have happened.
        Thread.sleep(200);
        idle(0);
        assertFalse(main.isFinishing());
        // the next end finds no walk (30004): the message shows and the screen resets
        finishTwice(main);
        waitFor(() -> "当前没有进行中的遛狗".equals(ShadowToast.getTextOfLatestToast()));
        idle(1000);
        assertTrue(tagged(main, "start_bt") != null);
        // the reset restarts the pollers in place of the old ones: a 2 s tick asks once for the walkers around
        ShadowLog.clear();
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        idle(0);
        assertEquals(1, ShadowLog.getLogsForTag("dbg").stream().filter(l -> l.msg.startsWith("my test request surround")).count());
    }

    @Test
    public void summarySharesForABonusRed() throws Exception {
        WalkEndActivity end = endedWalk();
        show(end);
        // the walk's own red shows at once
        tap(end.findViewById(R.id.red_bag_view_iv_bag));
        waitFor(() -> "红包领取成功".equals(ShadowToast.getTextOfLatestToast()));
        idle(400);
        // Set installed before the share tap so this share goes through; reset sets it back after
        // the test.
        UMShareAPI.setInstalled(SHARE_MEDIA.WEIXIN_CIRCLE, true);
        tap(tagged(end, "shar_bag"));
        // the map hands over its picture
        end.onMapScreenShot(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        idle(200);
        waitFor(() -> end.findViewById(R.id.red_bag_view_iv_bag) != null && "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> show(end).contains("分享遛狗记录获得红包"));
        tap(end.findViewById(R.id.red_bag_view_iv_bag));
        waitFor(() -> "红包领取成功".equals(ShadowToast.getTextOfLatestToast()));
        end.onBackPressed();
        next(end, MainActivity.class);
    }

    @Test
    public void aGrabThatFailsLeavesTheBagToTapAgain() throws Exception {
        WalkEndActivity end = endedWalk();
        View bag = end.findViewById(R.id.red_bag_view_iv_bag);
        // Stopping the server makes the grab request fail.
        Server.stop();
        tap(bag);
        // The bag is disabled while the request is out and is expected to become tappable again
        // after the failure.
        assertFalse(bag.isClickable());
        waitFor(bag::isClickable);
    }

    @Test
    public void aRepeatShareGivesTheMapAndTheTotalsBack() throws Exception {
        WalkEndActivity end = endedWalk();
        // without WeChat the first share fails; the second opens the share sheet
        for (int i = 0; i < 2; i++) {
            tap(tagged(end, "shar_bag"));
            end.onMapScreenShot(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
            idle(200);
        }
        next(end, ShareActivity.class);
        // the live map under the totals, no picture of it
        assertNull(MapJobsTest.<View>field(end, "screenshotView").getParent());
        // 0.60 km is the 597 m to the park, with two decimals.
        assertTrue(show(end).contains("旺财本次走了0.60公里"));
    }

    /** A walk ended on the server leaves a park red and the walk's own red; the located main screen counts them. */
    MainActivity mainWithTwoReds() throws Exception {
        walkOnServer();
        store.minWalkSeconds = 0;
        // The walk ends on the server before main opens, so main learns of the reds only from the
        // server.
        ApiManager.getInstance().endWalk().toBlocking().first();
        MainActivity main = located();
        waitFor(() -> "2".equals(redBadge(main)));
        return main;
    }

    static RedListActivity openReds(MainActivity main) throws Exception {
        tap(main.findViewById(R.id.iv_red));
        RedListActivity list = next(main, RedListActivity.class);
        waitFor(() -> show(list).contains("获得红包"));
        return list;
    }

    @Test
    public void savedRedsOpenOneByOne() throws Exception {
        MainActivity main = mainWithTwoReds();
        RedListActivity list = openReds(main);
        tap(list.findViewById(R.id.money_bag_iv_bag));
        waitFor(() -> !"0.00".equals(ApiManager.getInstance().getUserCenter().toBlocking().first().getData().getUser().getMoney()));
        idle(1000);
        assertFalse(list.isFinishing());
        // the other one was opened on another phone meanwhile: the list says so and closes
        ApiManager.getInstance().openRed(ApiManager.getInstance().getReds().toBlocking().first().getData().getReds().get(0).getId()).toBlocking().first();
        tap(list.findViewById(R.id.money_bag_iv_bag));
        waitFor(() -> "红包不存在或已领取".equals(ShadowToast.getTextOfLatestToast()));
        // the badge hides at once; the count of reds comes back with the reloaded list
        java.lang.reflect.Field reds = MainActivity.class.getDeclaredField("redCount");
        reds.setAccessible(true);
        waitFor(() -> redBadge(main).isEmpty() && reds.getInt(main) == 0);
        tap(main.findViewById(R.id.iv_red));
        assertEquals("当前没有红包哦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTapWhileTheOpenedRedFliesAwayOpensNothing() throws Exception {
        RedListActivity list = openReds(mainWithTwoReds());
        View bag = list.findViewById(R.id.money_bag_iv_bag);
        // finger goes through the touch path, so the view's own touch handling decides whether a
        // tap opens a red; the progress dialog is the one this first open shows.
        finger(bag);
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> !progress.isShowing());
        // the money flies for 650 ms before the next red shows
        finger(bag);
        // The second tap lands during the flight, so it sends no request and no progress shows.
        assertFalse(progress.isShowing());
        idle(1000);
        // After the flight the next red is there; opening it empties the list, which then closes.
        finger(bag);
        waitFor(() -> !progress.isShowing());
        idle(1500);
        assertTrue(list.isFinishing());
        assertTrue(ApiManager.getInstance().getReds().toBlocking().first().getData().getReds().isEmpty());
    }

    @Test
    public void remindersVibrateOnlyWhenMainIsNotOnTop() throws Exception {
        MainActivity main = walkingMain();
        AlarmManager alarms = (AlarmManager) main.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // A task with main on top makes the app count as being in front.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(main, MainActivity.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        // send fires the alarm's PendingIntent directly, as the alarm would; the first reminder,
        // with main on top, posts no notification.
        shadowOf(alarms).getScheduledAlarms().get(0).operation.send();
        idle(0);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        // With no tasks, main is not on top, so the second reminder notifies and vibrates.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
        shadowOf(alarms).getScheduledAlarms().get(1).operation.send();
        idle(0);
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertTrue(shadowOf(shown).getContentText().toString().contains("遛狗"));
        assertTrue((shown.defaults & Notification.DEFAULT_VIBRATE) != 0);
    }
}
