/*
 * Exercises the drawer menu and the screens behind it: messages and their unread badges,
 * invitations, settings with the update check, and the info screens. Tests set the backend's state
 * through store, and create data through the app's own ApiManager calls or through raw form posts.
 * They then build activities with Robolectric, follow started intents with next(), and poll
 * network results with waitFor. Server.stop() cuts the network partway through a test to reach the
 * error paths. Taps on guarded buttons go through click(), which first waits past the half-second
 * guard.
 */
package com.sylerix.staffy.walkthedog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sylerix.staffy.walkthedog.activity.AboutUsActivity;
import com.sylerix.staffy.walkthedog.activity.DogChangeActivity;
import com.sylerix.staffy.walkthedog.activity.GuideActivity;
import com.sylerix.staffy.walkthedog.activity.InsuranceActivity;
import com.sylerix.staffy.walkthedog.activity.InviteFriendActivity;
import com.sylerix.staffy.walkthedog.activity.MainActivity;
import com.sylerix.staffy.walkthedog.activity.MoneyBagIntroActivity;
import com.sylerix.staffy.walkthedog.activity.MsgActivity;
import com.sylerix.staffy.walkthedog.activity.MsgDetailActivity;
import com.sylerix.staffy.walkthedog.activity.PersonalChangeActivity;
import com.sylerix.staffy.walkthedog.activity.SaleActivity;
import com.sylerix.staffy.walkthedog.activity.SettingActivity;
import com.sylerix.staffy.walkthedog.activity.TrackActivity;
import com.sylerix.staffy.walkthedog.activity.VersionIntroActivity;
import com.sylerix.staffy.walkthedog.service.UpdateService;
import com.sylerix.walkthedog.R;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.api.ApiFactory;
import app.api.ApiManager;
import app.util.ConfigUtil;
import app.util.ImageUrlBuilder;
import backend.Server;
import io.yunba.android.manager.YunBaManager;

/** Issue 19: messages, the unread badge, the drawer menu, invitations, settings and updates, info screens. */
public class MenuJobsTest extends JobTest {

    /** J30, J31: a place review notice shows on both badges; reading it in the list clears them. */
    @Test
    public void noticeBadgesMessagesAndReading() throws Exception {
        logInWithDog("13800000011", "旺财");
        // With no approval delay, the next backend call approves the place and leaves a review
        // notice.
        store.approveSeconds = 0;
        createPlace("北陵公园");
        MainActivity main = startMain();
        TextView badge = (TextView) main.findViewById(R.id.tv_msg_num);
        TextView menuBadge = (TextView) main.findViewById(R.id.person_iv_msg_top);
        // Both the map badge and the drawer badge must reach one unread notice.
        waitFor(() -> "1".contentEquals(badge.getText()) && "1".contentEquals(menuBadge.getText()));

        openDrawer(main);
        click(main.findViewById(R.id.person_fm_bt_msg));
        MsgActivity messages = next(main, MsgActivity.class);
        waitFor(() -> show(messages).contains("您创建的遛狗点北陵公园已通过审核"));
        RecyclerView list = (RecyclerView) messages.findViewById(R.id.rv_msg);
        // The status mark shows on an unread row.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_status).getVisibility());

        // The row is tapped with touch events dispatched to the list at the row's centre.
        tap(list, 0);
        MsgDetailActivity detail = next(messages, MsgDetailActivity.class);
        waitFor(() -> show(detail).contains("您创建的遛狗点北陵公园已通过审核"));
        // Opening the detail marks the notice read: both badges hide and the server's unread count
        // drops to 0.
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(View.GONE, menuBadge.getVisibility());
        assertEquals("0", ApiManager.getInstance().getNoticeUnreadCount().toBlocking().first().getData().getCount());
    }

    /** Twelve approved places leave twelve notices; the message list shows its first page of ten. */
    MsgActivity twelveNotices() throws Exception {
        store.approveSeconds = 0;
        for (int i = 1; i <= 12; i++) {
            createPlace("公园" + i);
        }
        // This call is the next call after the creations, so the backend approves all twelve
        // places and leaves their notices.
        ApiManager.getInstance().getNoticeUnreadCount().toBlocking().first();
        MsgActivity messages = Robolectric.buildActivity(MsgActivity.class).setup().get();
        RecyclerView list = (RecyclerView) messages.findViewById(R.id.rv_msg);
        // The first page holds 10 of the 12 notices.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        return messages;
    }

    /** J30: the list pages on through the notices until a page comes back empty. */
    @Test
    public void messageListPagesToTheEnd() throws Exception {
        logInWithDog("13800000012", "旺财");
        MsgActivity messages = twelveNotices();
        RecyclerView list = (RecyclerView) messages.findViewById(R.id.rv_msg);
        // Reaching row 9, the last of the first page, loads the next page. That brings the
        // remaining 2 for a total of 12.
        list.scrollToPosition(9);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        list.scrollToPosition(11);
        // The notice for the first place created comes last, shown once the list reaches row 11.
        waitFor(() -> show(messages).contains("公园1已通过审核"));
    }

    /** Issue 28: a notice opened before the main screen stored an unread count still shows its text. */
    @Test
    public void noticeShowsWithNoStoredUnreadCount() throws Exception {
        // Only a login, with no Main started, so no unread count has been stored.
        logIn("13800000020");
        store.approveSeconds = 0;
        createPlace("北陵公园");
        ApiManager.getInstance().getNoticeUnreadCount().toBlocking().first();
        MsgActivity messages = Robolectric.buildActivity(MsgActivity.class).setup().get();
        RecyclerView list = (RecyclerView) messages.findViewById(R.id.rv_msg);
        // Exactly one row, for the single notice.
        waitFor(() -> list.getChildCount() == 1);
        tap(list, 0);
        MsgDetailActivity detail = next(messages, MsgDetailActivity.class);
        waitFor(() -> show(detail).contains("您创建的遛狗点北陵公园已通过审核"));
    }

    /** Issue 28: a page that fails for want of network ends its spinner and is asked for again on the next scroll. */
    @Test
    public void failedNoticePageEndsItsSpinner() throws Exception {
        logIn("13800000021");
        MsgActivity messages = twelveNotices();
        RecyclerView list = (RecyclerView) messages.findViewById(R.id.rv_msg);
        android.view.ViewGroup container = (android.view.ViewGroup) messages.findViewById(R.id.fm_continer);
        // Counts the container's children first, so the spinner added for the next page can be
        // told apart.
        int spinners = container.getChildCount();
        // With the backend stopped, the second page's request fails.
        Server.stop();
        list.scrollToPosition(9);
        // The new spinner must appear and then be hidden.
        waitFor(() -> container.getChildCount() > spinners && container.getChildAt(spinners).getVisibility() == View.GONE);
        // Loading ends and the page index stays at 1, so the next scroll asks for the same page
        // again.
        assertFalse(MapJobsTest.<Boolean>field(messages, "loading"));
        assertEquals(1, (int) MapJobsTest.<Integer>field(messages, "page"));
    }

    /** Issue 28: back closes the share panel before the screen; the invitation spinner ends on a refusal and on a
     * network error; a screen left at once loads nothing. */
    @Test
    public void inviteBackPanelAndSpinner() throws Exception {
        // back at once, before the opening reveal has drawn: the screen has closed when the load is due
        InviteFriendActivity left = Robolectric.buildActivity(InviteFriendActivity.class).create().start().resume().get();
        // Back before the delayed load: after two seconds the screen is finishing and no dialog
        // was ever made.
        left.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(left.isFinishing());
        assertEquals(null, ShadowDialog.getLatestDialog());

        // not logged in: the server refuses with code 101
        InviteFriendActivity invite = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
        // No earlier dialog is given, so any shown and closed dialog counts.
        waitForEndedSpinner(null);
        // The share panel opens, and the first back closes only the panel: the screen stays and
        // the WeChat button is gone.
        invite.findViewById(R.id.invite_shar_bt).performClick();
        invite.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(invite.isFinishing());
        assertEquals(null, invite.findViewById(R.id.iv_weixin));

        // The refused load's dialog is kept, so the next wait needs a newer one from the network
        // error.
        android.app.Dialog refused = ShadowDialog.getLatestDialog();
        Server.stop();
        Robolectric.buildActivity(InviteFriendActivity.class).setup();
        waitForEndedSpinner(refused);
    }

    /** Lets the screen's load come due, then waits for a dialog newer than the given one to be shown and closed again. */
    private static void waitForEndedSpinner(android.app.Dialog older) throws Exception {
        // One second on the main looper lets the screen's delayed load run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Compared by identity, so only a dialog made after the given one ends the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != older && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** J30: a transport error on reading closes the detail with a toast. */
    @Test
    public void readingWithoutNetworkClosesTheDetail() throws Exception {
        logIn("13800000013");
        // With the backend down, opening a detail reports a network toast and closes the screen.
        Server.stop();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsgDetailActivity.class)
                .putExtra("MSG_ID", "1").putExtra("MSG_CONTENT", "内容").putExtra("MSG_DATE", "2016-05-01");
        MsgDetailActivity detail = Robolectric.buildActivity(MsgDetailActivity.class, intent).setup().get();
        waitFor(detail::isFinishing);
        assertEquals("网络不好，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    /** J31: a pushed NSUNR makes the drawer fetch the unread count. */
    @Test
    public void pushedRefreshFetchesTheUnreadCount() throws Exception {
        logInWithDog("13800000014", "旺财");
        MainActivity main = startMain();
        TextView menuBadge = (TextView) main.findViewById(R.id.person_iv_msg_top);
        // A value stored by Main's startup loads shows they are done before the places are
        // created.
        waitFor(() -> ConfigUtil.getString(main, "invitationUrlDefine").length() > 0);
        // Two places, both approved on the next call.
        store.approveSeconds = 0;
        createPlace("浑河岸边");
        createPlace("南湖公园");
        // A push message on the user topic whose actions are NSUNR makes the drawer fetch the
        // count, which becomes 2.
        main.sendBroadcast(new Intent(YunBaManager.MESSAGE_RECEIVED_ACTION).putExtra(YunBaManager.MQTT_TOPIC, "user")
                .putExtra(YunBaManager.MQTT_MSG, "{\"msg\":\"\",\"extras\":{\"foregroundAction\":[\"NSUNR\"],\"backgroundAction\":[\"NSUNR\"]}}"));
        waitFor(() -> "2".contentEquals(menuBadge.getText()));
    }

    /** J33: the drawer shows the user and dog, tells Main it opened and closed, and each entry opens its screen. */
    @Test
    public void drawerMenuSummaryAndEntries() throws Exception {
        logInWithDog("13800000015", "旺财");
        MainActivity main = startMain();
        // Waits for the dog's breed to be stored so the drawer's summary is complete.
        waitFor(() -> ConfigUtil.getString(main, "dog_breed").length() > 0);
        openDrawer(main);
        String shown = show(main);
        // The summary shows the user's name, the dog's name and its sex.
        assertTrue(shown, shown.contains("[狗友0015]") && shown.contains("[旺财]") && shown.contains("公 ,"));
        View mask = maskOf(main);
        // Opening the drawer shows a mask over the map beside it.
        assertEquals(View.VISIBLE, mask.getVisibility());

        // Entries and screens are paired by index: each entry's click must start the screen at the
        // same position.
        int[] entries = {R.id.person_rl_title, R.id.person_ci_dog_head, R.id.person_ll_money, R.id.person_track_bt,
                R.id.person_fm_bt_shop, R.id.person_fm_bt_msg, R.id.person_fm_bt_insurance, R.id.person_fm_bt_invite,
                R.id.person_fm_bt_setting};
        Class<?>[] screens = {PersonalChangeActivity.class, DogChangeActivity.class, MoneyBagIntroActivity.class,
                TrackActivity.class, SaleActivity.class, MsgActivity.class, InsuranceActivity.class,
                InviteFriendActivity.class, SettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            click(main.findViewById(entries[i]));
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // Tapping the mask closes the drawer; the two seconds let the closing animation end before
        // the mask is checked.
        mask.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, mask.getVisibility());
    }

    /** J32: the invitation counts come from the server, and sharing to an installed platform succeeds. */
    @Test
    public void inviteFriendsCountsAndShare() throws Exception {
        logInWithDog("13800000016", "旺财");
        MainActivity main = startMain();
        waitFor(() -> ConfigUtil.getString(main, "invitationUrlDefine").length() > 0);
        // the friend accepts on the invitation page and signs up
        post("invite", "userId=" + ConfigUtil.getString(main, "userId") + "&mobile=13800000017");
        post("v1/loginsmscode", "mobile=13800000017");
        post("v1/login", "mobile=13800000017&code=" + store.smsCode("13800000017"));

        openDrawer(main);
        click(main.findViewById(R.id.person_fm_bt_invite));
        InviteFriendActivity invite = next(main, InviteFriendActivity.class);
        // Lets the screen's delayed load run before waiting for the counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> show(invite).contains("当前已成功推广1人"));
        assertTrue(show(invite).contains("当前已获得红包1个") && show(invite).contains("累计金额2.00元"));

        // Marks WeChat as installed for the share, and resets it in finally so a failed check
        // still leaves it off for later tests.
        UMShareAPI.setInstalled(SHARE_MEDIA.WEIXIN, true);
        try {
            invite.findViewById(R.id.invite_shar_bt).performClick();
            invite.findViewById(R.id.iv_weixin).performClick();
            assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        } finally {
            UMShareAPI.setInstalled(SHARE_MEDIA.WEIXIN, false);
        }
    }

    /** J34, J37: the evaluate row finds a newer version, and its download fails the signature check. */
    @Test
    public void updateCheckDownloadsAndRefusesAnUnsignedApk() throws Exception {
        logIn("13800000018");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting.findViewById(R.id.setting_rl_evaluate));
        // Before the store has a newer version, the check reports the app is up to date.
        waitFor(() -> "当前已经是最新版".equals(ShadowToast.getTextOfLatestToast()));

        // A newer version whose download is bytes that are not a signed package.
        store.versionCode = 2;
        store.description = "修复了已知问题";
        store.download = ApiFactory.BASE_URL + "apk";
        store.apk = "not a signed package".getBytes(StandardCharsets.UTF_8);
        click(setting.findViewById(R.id.setting_rl_evaluate));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The update dialog's button is found by its text.
        TextView update = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即更新");
        update.performClick();
        // The click only records the service start; the service is run by hand below.
        Intent started = shadowOf(setting).getNextStartedService();
        assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());

        // Storage is mounted so the service gets as far as downloading the file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) setting.getSystemService(Context.NOTIFICATION_SERVICE);
        // The failure shows as the text of notification 0, and the downloaded file is not kept
        // under the update's title.
        waitFor(() -> "下载失败".equals(text(shadowOf(notifications).getNotification(0))));
        assertFalse(new File(ImageUrlBuilder.getImageDir(), started.getStringExtra("title") + ".apk").exists());
    }

    /** J35, J36: feedback, the version in the settings, about us with the version notes, the wallet and insurance intros. */
    @Test
    public void feedbackAndInfoScreens() throws Exception {
        logIn("13800000019");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The settings screen shows the app's slogan with its version.
        assertTrue(show(setting).contains("乐享遛狗新模式 V1.0"));
        click(setting.findViewById(R.id.setting_rl_opinion));
        Activity feedback = next(setting, com.umeng.fb.FeedbackActivity.class);
        assertTrue(show(feedback).contains("欢迎提出您的意见和建议"));

        click(setting.findViewById(R.id.setting_rl_aboutus));
        AboutUsActivity about = next(setting, AboutUsActivity.class);
        click(about.findViewById(R.id.setting_rl_intro));
        VersionIntroActivity intro = next(about, VersionIntroActivity.class);
        assertTrue(show(intro).contains("乐享遛狗新模式"));
        intro.findViewById(R.id.setting_ll_back).performClick();
        assertTrue(intro.isFinishing());
        click(about.findViewById(R.id.about_us_guide));
        assertEquals(GuideActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());

        MoneyBagIntroActivity wallet = Robolectric.buildActivity(MoneyBagIntroActivity.class).setup().get();
        assertTrue(show(wallet).contains("遛狗时经过遛狗点可领取红包"));
        wallet.findViewById(R.id.setting_ll_back).performClick();
        // Back on the wallet intro finishes only after its exit animation, hence the two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(wallet.isFinishing());
        assertTrue(show(Robolectric.buildActivity(InsuranceActivity.class).setup().get()).contains("宠物保险即将上线"));
    }

    // ---- helpers ----

    /** Creates a place through the app's call; the backend approves it with a notice on the next call. */
    static void createPlace(String surrounding) {
        // Every place is made at the same fixed point with the same hours; only the surrounding
        // text differs.
        ApiManager.getInstance().createPlace("100", "41.8", "123.4", "1", "7", "08:00", "20:00", surrounding).toBlocking().first();
    }

    /** Main as the launcher leaves it: the splash screen stored the first fix. */
    static MainActivity startMain() {
        // The same fix as MapJobsTest's LAT and LON, stored as the splash screen would.
        ConfigUtil.putString(RuntimeEnvironment.getApplication(), "first_lat", "41.8057");
        ConfigUtil.putString(RuntimeEnvironment.getApplication(), "first_lon", "123.4315");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the recorded starts, so a later getNextStartedActivity sees only what the test
        // itself caused.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the login's start of Main and the permission request are behind us
        }
        return main;
    }

    static void openDrawer(MainActivity main) throws InterruptedException {
        // Tapping the head opens the drawer; two seconds let its animation finish.
        click(main.findViewById(R.id.location_iv_head));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** A tap that ClickGuard takes: more than its 500 ms after the last one. */
    static void click(View view) throws InterruptedException {
        // 510 ms is just past the guard's 500 ms.
        Thread.sleep(510);
        view.performClick();
    }

    /** Main's mask beside the open drawer: the last view added to the content frame. */
    static View maskOf(MainActivity main) {
        android.view.ViewGroup content = (android.view.ViewGroup) main.findViewById(android.R.id.content);
        // The mask is found by position, so anything added to the content frame after it would be
        // returned instead.
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** A finger tap on the list's row at this position. */
    static void tap(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        // The row's centre in the list's own coordinates, since the row's bounds are relative to
        // the list.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart, which the list treats as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Searches the tree depth first and returns the first TextView with exactly this text, or
     * null.
     */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(Notification notification) {
        // A missing notification gives null; a notification without text gives "null".
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** A form post to the backend, as a browser or another phone sends it. */
    static String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(ApiFactory.BASE_URL + path).openConnection();
        // Enabling output makes the request a POST with the form as its body.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The "\A" delimiter reads the whole reply as one token; an empty reply makes next()
            // throw NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }
}
