/*
 * Covers what happens before the map is usable: the guide pages and the walk demo, the SMS-code
 * login with its countdown, sign-in through the two share platforms, and MainActivity's start-up
 * checks. Each gate test logs in, sets fields of the backend's store, opens MainActivity and waits
 * for the cover, dialog or next screen the gate is expected to show. Before each test the first
 * fix is saved as SplashActivity would save it. After each test both share platforms are reset to
 * not installed with no authorisation data.
 */
package com.sylerix.staffy.walkthedog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.sun.net.httpserver.HttpServer;
import com.sylerix.staffy.walkthedog.activity.AboutUsActivity;
import com.sylerix.staffy.walkthedog.activity.AddDogActivity;
import com.sylerix.staffy.walkthedog.activity.GuideActivity;
import com.sylerix.staffy.walkthedog.activity.GuideTestActivity;
import com.sylerix.staffy.walkthedog.activity.LoginActivity;
import com.sylerix.staffy.walkthedog.activity.MainActivity;
import com.sylerix.staffy.walkthedog.customview.UpdateDialog;
import com.sylerix.staffy.walkthedog.service.UpdateService;
import com.sylerix.walkthedog.R;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.api.ApiFactory;
import app.api.ApiManager;
import app.util.ConfigUtil;
import app.util.CoordinateData;
import backend.Server;

/** Issue 13: the guide, logging in by SMS code or QQ/WeChat, and MainActivity's start-up gate. */
public class LoginJobsTest extends JobTest {

    @Before
    public void locatedBySplash() {
        // SplashActivity stores the first fix on every launch; MainActivity starts the map there
        ConfigUtil.putString(RuntimeEnvironment.getApplication(), "first_lat", "41.8057");
        ConfigUtil.putString(RuntimeEnvironment.getApplication(), "first_lon", "123.4315");
    }

    @After
    public void noPlatformApps() {
        // The installed and auth flags are set through static calls and would carry into the next
        // test, so both platforms are reset.
        for (SHARE_MEDIA platform : new SHARE_MEDIA[]{SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN}) {
            UMShareAPI.setInstalled(platform, false);
            UMShareAPI.setAuthData(platform, null);
        }
    }

    @Test
    public void guideFromAboutUsPagesDotsAndClose() throws Exception {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.about_us_guide).performClick();
        GuideActivity guide = next(about, GuideActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        LinearLayout dots = (LinearLayout) guide.findViewById(R.id.ll_point);
        View start = guide.findViewById(R.id.iv_start_now);
        // The guide has four pages with one dot each. The current page's dot uses the select
        // picture and the others the unselect one.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, dots.getChildCount());
        pager.setCurrentItem(1);
        assertEquals(R.mipmap.guide_page_point_select, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
        assertEquals(R.mipmap.guide_page_point_unselect, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        pager.setCurrentItem(3);
        // The last page hides the dots and shows the start button; moving back makes the button
        // INVISIBLE, not GONE.
        assertEquals(View.GONE, dots.getVisibility());
        assertEquals(View.VISIBLE, start.getVisibility());
        pager.setCurrentItem(2);
        assertEquals(View.INVISIBLE, start.getVisibility());
        pager.setCurrentItem(3);
        // When the guide is opened from About us, the start button only closes it and opens
        // nothing else.
        start.performClick();
        assertTrue(guide.isFinishing());
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    /** The worker on which GuideTestActivity's marker walks the route, once the intro has played; or null. */
    static Thread guideWalk() {
        // Scans the live threads for one whose class is nested in GuideTestActivity, so its name
        // starts with "GuideTestActivity$", and returns the first found.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith(GuideTestActivity.class.getName() + "$")) {
                return thread;
            }
        }
        return null;
    }

    @Test
    public void guideWalkCrossesALegDueEast() throws Exception {
        // CoordinateData's arrays are static and shared with other tests, so they are swapped for
        // three points due east and restored in finally.
        double[] lats = CoordinateData.latitudes, lons = CoordinateData.longitudes;
        // due east, as the route's fourth leg goes
        CoordinateData.latitudes = new double[]{41.8137, 41.8137, 41.8137};
        CoordinateData.longitudes = new double[]{123.4416, 123.4417, 123.4418};
        try {
            GuideTestActivity guide = Robolectric.buildActivity(GuideTestActivity.class).setup().get();
            // Three seconds of looper time let the intro play so the walk can start.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            // locationMarker is private, so it is read by reflection on every round.
            Field marker = GuideTestActivity.class.getDeclaredField("locationMarker");
            marker.setAccessible(true);
            // the marker comes to the last leg's start
            waitFor(() -> new LatLng(41.8137, 123.4417).equals(((Marker) marker.get(guide)).getPosition()));
        } finally {
            CoordinateData.latitudes = lats;
            CoordinateData.longitudes = lons;
        }
    }

    @Test
    public void guideWalkEndsWithItsScreen() throws Exception {
        // Kept as a controller, so the screen can later be taken through pause, stop and destroy.
        ActivityController<GuideTestActivity> guide = Robolectric.buildActivity(GuideTestActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread walk = guideWalk();
        // The walk runs on its own thread while the screen lives and is expected to end once the
        // screen is destroyed.
        assertTrue(walk.isAlive());
        guide.pause().stop().destroy();
        waitFor(() -> !walk.isAlive());
    }

    @Test
    public void smsCodeCountdownThenLoginSavesTheSession() throws Exception {
        // frames come as the clock moves, as on a phone
        ShadowChoreographer.setPaused(true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView getCode = (TextView) login.findViewById(R.id.login_tv_get_code);
        ((EditText) login.findViewById(R.id.login_ed_name)).setText("13800000003");
        getCode.performClick();
        waitFor(() -> store.smsCode("13800000003") != null);
        String code = store.smsCode("13800000003");
        // The first 20 ms let the first frame start the countdown. 15 s later the button shows
        // 45s, so the countdown runs from 60.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("45s", getCode.getText().toString());
        // A tap during the countdown changes nothing, and no new code is issued, since the store's
        // code is unchanged afterwards.
        getCode.performClick();
        assertEquals("45s", getCode.getText().toString());
        // 46 more seconds pass the end of the 60, and the button offers to fetch a code again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46));
        assertEquals("重新获取", getCode.getText().toString());
        assertEquals(code, store.smsCode("13800000003"));

        ((EditText) login.findViewById(R.id.login_ed_password)).setText(code);
        login.findViewById(R.id.login_tv_bt).performClick();
        waitMoving(login::isFinishing);
        // The session is saved under is_login, mobile, user_name and token.
        assertEquals("A", ConfigUtil.getString(login, "is_login"));
        assertEquals("13800000003", ConfigUtil.getString(login, "mobile"));
        assertEquals("狗友0003", ConfigUtil.getString(login, "user_name"));
        assertNotEquals("", ConfigUtil.getString(login, "token"));
        // the session works: the app's own call with the saved keys is answered
        assertEquals("100", ApiManager.getInstance().getUserCenter().toBlocking().first().getCode());
        // The login screen opens the main screen next.
        next(login, MainActivity.class);
    }

    @Test
    public void refusedMobileRestoresTheCodeButton() throws Exception {
        ShadowChoreographer.setPaused(true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView getCode = (TextView) login.findViewById(R.id.login_tv_get_code);
        ((EditText) login.findViewById(R.id.login_ed_name)).setText("123");
        getCode.performClick();
        waitMoving(() -> ShadowToast.getLatestToast() != null);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("获取验证码", getCode.getText().toString());
    }

    @Test
    public void qqAndWechatSignIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_qq).performClick();
        // With no platform app installed, each button only toasts.
        assertEquals("请安装QQ后重试", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.login_weixin).performClick();
        assertEquals("请安装微信后重试", ShadowToast.getTextOfLatestToast());

        // QQ is there but its authorisation fails; that leaves the buttons usable
        UMShareAPI.setInstalled(SHARE_MEDIA.QQ, true);
        login.findViewById(R.id.login_qq).performClick();
        assertTrue(!login.isFinishing());
        UMShareAPI.setInstalled(SHARE_MEDIA.WEIXIN, true);
        // With WeChat installed and authorisation data set, the login finishes and saves the
        // default WeChat user name.
        UMShareAPI.setAuthData(SHARE_MEDIA.WEIXIN, auth("wx-openid-1"));
        login.findViewById(R.id.login_weixin).performClick();
        waitFor(login::isFinishing);
        assertEquals("微信用户", ConfigUtil.getString(login, "user_name"));
        // not opened: its own loads under the first session would race the second login
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        UMShareAPI.setAuthData(SHARE_MEDIA.QQ, auth("qq-openid-1"));
        // A new screen is needed because the first one has finished.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.login_qq).performClick();
        waitFor(again::isFinishing);
        assertEquals("QQ用户", ConfigUtil.getString(again, "user_name"));
        assertEquals("A", ConfigUtil.getString(again, "is_login"));
    }

    /**
     * The authorisation data the tests hand to the share API: an openid, and an access token built
     * from it as "token-" + openid.
     */
    private static Map<String, String> auth(String openId) {
        Map<String, String> data = new HashMap<>();
        data.put("openid", openId);
        data.put("access_token", "token-" + openId);
        return data;
    }

    @Test
    public void gateSendsAUserWithoutADogToAddOne() throws Exception {
        // logIn alone creates no dog, so the gate finishes MainActivity and starts AddDogActivity.
        logIn("13800000004");
        MainActivity main = startMain();
        waitFor(main::isFinishing);
        assertEquals(AddDogActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gateMaintenanceAndForcedUpdateCoverTheMap() throws Exception {
        logInWithDog("13800000005", "豆豆");
        // Maintenance mode covers the map with the server-error picture, and tapping the cover
        // closes the screen.
        store.maintenance = true;
        MainActivity down = startMain();
        View cover = waitForCover(down, R.mipmap.error_server);
        cover.performClick();
        assertTrue(down.isFinishing());

        store.maintenance = false;
        // A store versionCode of 100 is expected to count as newer than the app. With force set,
        // the cover shows the update picture, and tapping it starts UpdateService with the
        // download URL and closes the screen.
        store.versionCode = 100;
        store.force = true;
        store.download = "http://127.0.0.1/app.apk";
        MainActivity old = startMain();
        waitForCover(old, R.mipmap.update).performClick();
        assertEquals("http://127.0.0.1/app.apk", updateStarted(old).getStringExtra("download_url"));
        assertTrue(old.isFinishing());
    }

    @Test
    public void gateOffersAnOptionalUpdateAndGoesOn() throws Exception {
        logInWithDog("13800000006", "豆豆");
        store.versionCode = 100;
        // Without force, the update is offered in an UpdateDialog that shows the store's
        // description.
        store.description = "修复了一些问题";
        MainActivity main = startMain();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        withText(dialog, "修复了一些问题");
        withText(dialog, "立即更新").performClick();
        updateStarted(main);
        // the map stays, and the gate goes on to the user center
        waitFor(() -> "豆豆".equals(ConfigUtil.getString(main, "dog_nick")));
        assertTrue(!main.isFinishing());
    }

    @Test
    public void gateResumesARunningWalk() throws Exception {
        logIn("13800000007");
        // A walk is started on the backend before the main screen opens. Two fixes a short way
        // apart are then expected to bring up the finish_notice fragment offering to resume it.
        String dogId = ApiManager.getInstance().createDog("豆豆", "M", "", "111", "2015-3-1").toBlocking().first().getData().getDog().getId();
        assertEquals("100", ApiManager.getInstance().startWalk(dogId, "41.8057", "123.4315").toBlocking().first().getCode());
        MainActivity main = startMain();
        waitFor(() -> "豆豆".equals(ConfigUtil.getString(main, "dog_nick")));
        main.onLocationChanged(fix(41.8057, 123.4315));
        main.onLocationChanged(fix(41.8058, 123.4315));
        // Runs the fragment transaction, so findFragmentByTag can find it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment notice = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("finish_notice");
        withText(notice.getView(), "恢复遛狗");
    }

    @Test
    public void busyServerCoversTheMapAndRetryReachesTheGate() throws Exception {
        logInWithDog("13800000008", "豆豆");
        int port = URI.create(ApiFactory.BASE_URL).getPort();
        Server.stop();
        // The backend was stopped to free its port for a server that answers every path with 503
        // and no body (-1). The gate is expected to show that as the no-network cover and a busy
        // toast.
        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        busy.createContext("/", ex -> {
            ex.sendResponseHeaders(503, -1);
            ex.close();
        });
        busy.start();
        MainActivity main = startMain();
        View cover = waitForCover(main, R.mipmap.no_network);
        assertEquals("服务器繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());
        // Stopping with no delay frees the port for Server.start.
        busy.stop(0);

        // the backend is back, but it restarted and knows no session: the gate asks to log in again
        Server.start(port);
        cover.performClick();
        waitFor(main::isFinishing);
        assertEquals("N", ConfigUtil.getString(main, "is_login"));
        next(main, LoginActivity.class);
    }

    @Test
    public void code101FromAnyCallSendsTheMainScreenToLogin() throws Exception {
        logInWithDog("13800000009", "豆豆");
        MainActivity main = startMain();
        waitFor(() -> "豆豆".equals(ConfigUtil.getString(main, "dog_nick")));
        int port = URI.create(ApiFactory.BASE_URL).getPort();
        // The fresh backend knows no session, so the call the next fix triggers is expected to get
        // code 101. The screen then toasts the login timeout and opens LoginActivity.
        Server.stop();
        Server.start(port);
        main.onLocationChanged(fix(41.8057, 123.4315));
        waitFor(main::isFinishing);
        assertEquals("登录超时，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private MainActivity startMain() {
        // setup() creates, starts and resumes the screen.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Waits with the clock moving: with paused frames, a screen's answers wait for the next frame. */
    private static void waitMoving(Callable<Boolean> condition) throws Exception {
        waitFor(() -> {
            // Each round moves the looper clock 20 ms as well as idling, so frame callbacks run
            // while frames are paused.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.call();
        });
    }

    private static Intent updateStarted(MainActivity main) {
        // Searches every service the screen started and returns the first UpdateService intent; if
        // there is none, the test fails.
        for (Intent service : shadowOf(main).getAllStartedServices()) {
            if (service.getComponent().getClassName().equals(UpdateService.class.getName())) {
                return service;
            }
        }
        throw new AssertionError("UpdateService not started");
    }

    /** The full-screen view that the gate lays over the map, known by its picture. */
    private static View waitForCover(MainActivity main, int picture) throws Exception {
        // The cover is a direct child of the map view. An ImageView is matched by its drawable and
        // any other view by its background, both by the resource id they were created from. A
        // later match in child order overwrites an earlier one, and the one-slot array carries the
        // result out of the lambda.
        ViewGroup map = (ViewGroup) main.findViewById(R.id.location_mapview_main);
        View[] cover = new View[1];
        waitFor(() -> {
            for (int i = 0; i < map.getChildCount(); i++) {
                View child = map.getChildAt(i);
                Drawable shown = child instanceof ImageView ? ((ImageView) child).getDrawable() : child.getBackground();
                if (shown != null && shadowOf(shown).getCreatedFromResId() == picture) {
                    cover[0] = child;
                }
            }
            return cover[0] != null;
        });
        return cover[0];
    }

    /** The view in the tree that shows this text. */
    private static View withText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the given text, ignoring case.
        // The assertion message is the text itself, and the first match is returned.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(text, !found.isEmpty());
        return found.get(0);
    }
}
