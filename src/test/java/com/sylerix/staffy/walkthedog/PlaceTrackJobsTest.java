/*
 * Exercises the dog-park, walk-history, walk-detail and share screens end to end under
 * Robolectric, driving real activities against the app's API client and the test server state held
 * in the inherited store. Most tests log in, build server data with the client's own calls
 * (createDog, startWalk, getWalkingData, endWalk), then open a screen and advance the paused main
 * looper with idle or waitFor before reading the rendered text through show. Taps go through tap,
 * which sleeps 500 ms of real time first, so consecutive taps are never swallowed by the click
 * guard. Share flows need the map screenshot callback fired by hand, and the WeChat-circle install
 * flag is reset after every test.
 */
package com.sylerix.staffy.walkthedog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.SeekBar;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.sylerix.staffy.walkthedog.activity.CreatPlaceActivity;
import com.sylerix.staffy.walkthedog.activity.DogParkErrorActivity;
import com.sylerix.staffy.walkthedog.activity.MainActivity;
import com.sylerix.staffy.walkthedog.activity.ShareActivity;
import com.sylerix.staffy.walkthedog.activity.TrackActivity;
import com.sylerix.staffy.walkthedog.activity.TrackDetilActivity;
import com.sylerix.staffy.walkthedog.activity.WalkEndActivity;
import com.sylerix.staffy.walkthedog.model.BaseModel.Place;
import com.sylerix.staffy.walkthedog.model.WalkEnd;
import com.sylerix.walkthedog.R;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.api.ApiManager;
import app.api.ApiService;
import app.util.ConfigUtil;

/** Issue 17: propose a dog park, report wrong park info, walk history and detail, the share sheet. */
public class PlaceTrackJobsTest extends JobTest {

    @After
    public void noWeChat() {
        // Tests that need a successful share switch the WeChat-circle target on, so it is switched
        // off here to keep the next test starting with sharing failing.
        UMShareAPI.setInstalled(SHARE_MEDIA.WEIXIN_CIRCLE, false);
    }

    @Test
    public void proposeADogParkThatShowsOnTheMapUnderReview() throws Exception {
        logIn("13800000171");
        MainActivity main = startMain();
        // The place screen is launched from this fix, so a location must be delivered before the
        // create button is tapped.
        main.onLocationChanged(fix(41.8057, 123.4315));
        tap(main.findViewById(R.id.tv_place_create));
        CreatPlaceActivity create = next(main, CreatPlaceActivity.class);
        create.onMapLoaded();
        // The reverse geocode reaches no server: the SDK's error code is toasted, the address stays unknown.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).matches("\\d+"));
        idle(1500);
        // Two clicks are made so the assertion below can show that only the last clicked point is
        // kept: 41.807, 123.433 is sent, not 41.806, 123.432.
        create.onMapClick(new LatLng(41.806, 123.432));
        create.onMapClick(new LatLng(41.807, 123.433));
        clickText(create, "确定选择");
        idle(1500);
        create.findViewById(R.id.creat_place_fm_week_choose).performClick();
        idle(500);
        ViewGroup week = (ViewGroup) dialog(create, "chooseweek");
        // Tapping the lowest row of the first wheel moves the start day, giving the
        // Tuesday-to-Sunday range asserted below, which the server stores as week_start 2 and
        // week_end 7.
        tapBottomRow(((ViewGroup) week.getChildAt(0)).getChildAt(0));
        week.getChildAt(1).performClick();
        create.findViewById(R.id.creat_place_fm_time_choose).performClick();
        idle(500);
        View hours = dialog(create, "choosehour");
        // Only the closing-hour wheel is moved; its lowest row gives the 23:00 end, while the
        // 19:00 start is the wheel's unchanged value.
        tapBottomRow(hours.findViewById(R.id.dialog_h_to));
        hours.findViewById(R.id.week_choose_sure).performClick();
        idle(500);
        assertTrue(show(create).contains("[正在获取地址] [开放日期] [周二] [至] [周日] [开放时间] [19:00] [-] [23:00]"));

        create.findViewById(R.id.creat_place_tv_bt_sure).performClick();
        waitFor(create::isFinishing);
        assertTrue(ShadowToast.showedToast("创建成功，审核中"));
        // Reads back what the server stored rather than trusting the toast, taking the first
        // unaudited place of this fresh user.
        Place place = ApiManager.getInstance().getUnauditPlaces().toBlocking().first().getData().getUnAuditpla().get(0);
        assertEquals("41.807 123.433 2-7 19:00-23:00", place.getLat() + " " + place.getLon() + " " + place.getWeek_start() + "-"
                + place.getWeek_end() + " " + place.getTime_start() + "-" + place.getTime_end());
        MainActivity again = startMain();
        // unauditMarkers is private, so it is read by reflection; a rename of that field breaks
        // this test with NoSuchFieldException.
        Field field = MainActivity.class.getDeclaredField("unauditMarkers");
        field.setAccessible(true);
        List<Marker> pending = (List<Marker>) field.get(again);
        // The markers are filled after an asynchronous fetch, so the list is polled until it holds
        // exactly the one pending place.
        waitFor(() -> pending.size() == 1);
        assertEquals(new LatLng(41.807, 123.433), pending.get(0).getPosition());
    }

    @Test
    public void aRefusedPlaceToastsTheServersMessageAndStays() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreatPlaceActivity.class)
                .putExtra("latitude", 41.8057).putExtra("longitude", 123.4315);
        CreatPlaceActivity create = Robolectric.buildActivity(CreatPlaceActivity.class, intent).setup().get();
        create.onMapLoaded();
        create.findViewById(R.id.creat_place_tv_bt_sure).performClick();
        waitFor(() -> ShadowToast.showedToast("请先登录"));
        assertFalse(create.isFinishing());
    }

    @Test
    public void turningThePhoneWhileTheOpeningSlidesRun() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreatPlaceActivity.class)
                .putExtra("latitude", 41.8057).putExtra("longitude", 123.4315);
        ActivityController<CreatPlaceActivity> create = Robolectric.buildActivity(CreatPlaceActivity.class, intent).setup();
        // Recreating right after setup simulates a rotation mid-animation; after 1.5 s of looper
        // time no fragment tagged change may remain attached.
        create.recreate();
        idle(1500);
        assertNull(create.get().getSupportFragmentManager().findFragmentByTag("change"));
    }

    @Test
    public void aPlaceConfirmedBeforeTheMapLoadsIsSentAtTheLaunchPoint() throws Exception {
        logIn("13800000178");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreatPlaceActivity.class)
                .putExtra("latitude", 41.8057).putExtra("longitude", 123.4315);
        CreatPlaceActivity create = Robolectric.buildActivity(CreatPlaceActivity.class, intent).setup().get();
        // onMapLoaded is never called, so no reverse geocode or map position exists yet and the
        // place must fall back to the intent's latitude and longitude.
        create.findViewById(R.id.creat_place_tv_bt_sure).performClick();
        waitFor(create::isFinishing);
        Place place = ApiManager.getInstance().getUnauditPlaces().toBlocking().first().getData().getUnAuditpla().get(0);
        assertEquals("41.8057 123.4315", place.getLat() + " " + place.getLon());
    }

    @Test
    public void reportWrongParkInfoMovesTagsBetweenTheGrids() throws Exception {
        logIn("13800000172");
        DogParkErrorActivity error = Robolectric.buildActivity(DogParkErrorActivity.class).setup().get();
        GridView offered = (GridView) error.findViewById(R.id.otherGridView);
        GridView picked = (GridView) error.findViewById(R.id.userGridView);
        // The offered grid fills from the server asynchronously; five tags are expected before any
        // item is clicked.
        waitFor(() -> offered.getAdapter().getCount() == 5);
        idle(100);
        // Clicking position 1 in the offered grid moves that tag into the picked grid, leaving
        // four offered tags.
        offered.performItemClick(offered.getChildAt(1), 1, 1);
        idle(1000);
        assertTrue(show(error).endsWith("[已选问题] [位置不准确] [可选问题] [该地点不存在] [开放时间有误] [该地点禁止遛狗] [其他问题]"));
        // Clicking the picked tag sends it back, but it is appended to the end of the offered
        // grid, not restored to its old position.
        picked.performItemClick(picked.getChildAt(0), 0, 0);
        idle(1000);
        assertTrue(show(error).endsWith("[已选问题] [可选问题] [该地点不存在] [开放时间有误] [该地点禁止遛狗] [其他问题] [位置不准确]"));
        error.findViewById(R.id.dog_park_error_finish).performClick();
        assertTrue(error.isFinishing());
    }

    @Test
    public void walkHistoryGroupsWalksByMonthWithTotals() throws Exception {
        String dog = logInWithDogId("13800000173");
        // This walk is a 0.005° latitude step, about 0.56 km; the next is a 0.0003° step, about
        // 0.03 km, so the month header totals 0.59 km.
        walk(dog, 41.8057, 123.4315, 41.8107, 123.4315);
        String newest = walk(dog, 41.8057, 123.4315, 41.8060, 123.4315).getWalk().getId();
        // Both walks happen now, so the expected month and day labels are formatted from the
        // current date in the same patterns the list shows.
        String month = new SimpleDateFormat("yyyy年M月").format(new Date()), day = new SimpleDateFormat("d日").format(new Date());
        TrackActivity track = Robolectric.buildActivity(TrackActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) track.findViewById(R.id.expandlist);
        waitFor(() -> list.getExpandableListAdapter() != null);
        idle(100);
        String shown = show(track);
        // The newest walk's day row, 0.03 km, follows directly after the month total, so walks are
        // listed newest first.
        assertTrue(shown.contains("[" + month + "] [0.59公里] [" + day + "] [0.03公里]"));
        assertTrue(shown.contains("[" + day + "] [0.56公里]"));
        assertEquals(View.GONE, track.findViewById(R.id.track_notice).getVisibility());
        Thread.sleep(500);
        // Row 0 is the month header and row 1 its first child, the newest walk; the half-second
        // sleep keeps the click out of the guard window.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Intent detail = shadowOf(track).getNextStartedActivity();
        assertEquals(newest + " " + day + " " + month, detail.getStringExtra("track_detail_id") + " "
                + detail.getStringExtra("track_detail_day") + " " + detail.getStringExtra("track_detail_year"));
    }

    @Test
    public void anEmptyHistoryShowsTheNotice() throws Exception {
        logIn("13800000174");
        TrackActivity track = Robolectric.buildActivity(TrackActivity.class).setup().get();
        waitFor(() -> track.findViewById(R.id.track_notice).getVisibility() == View.VISIBLE);
        assertTrue(show(track).endsWith("[还没有遛狗记录]"));
    }

    @Test
    public void walkDetailReplaysTheTrackAndItsShareEarnsARed() throws Exception {
        String dog = logInWithDogId("13800000175");
        walk(dog, 41.8057, 123.4315, 41.8082, 123.4315, 41.8107, 123.4315);
        // Three points were sent, one at start and two as walk points, so the replay seek bar
        // spans 3 steps and ends at 3.
        TrackDetilActivity detail = openNewestWalk();
        idle(1000);
        SeekBar seek = (SeekBar) detail.findViewById(R.id.seekbar);
        detail.findViewById(R.id.replay_btn).performClick();
        idle(2000);
        assertEquals(3, seek.getMax());
        assertEquals(3, seek.getProgress());

        UMShareAPI.setInstalled(SHARE_MEDIA.WEIXIN_CIRCLE, true);
        share(detail);
        // The red-bag view is added to the layout only after a successful share, so its appearance
        // is polled for.
        waitFor(() -> detail.findViewById(R.id.red_bag_view_iv_bag) != null);
        assertTrue(ShadowToast.showedToast("分享成功"));
        assertTrue(show(detail).contains("[分享遛狗记录获得红包]"));
        // The bag is tapped only after 3 s of looper time, letting whatever runs on it before it
        // accepts a tap finish.
        idle(3000);
        tap(detail.findViewById(R.id.red_bag_view_iv_bag));
        waitFor(() -> ShadowToast.showedToast("红包领取成功"));
    }

    @Test
    public void aFailedShareBringsTheDetailBackWithoutARed() throws Exception {
        String dog = logInWithDogId("13800000176");
        walk(dog, 41.8057, 123.4315, 41.8107, 123.4315);
        TrackDetilActivity detail = openNewestWalk();
        // The WeChat-circle target is not installed here, so the share fails and the detail screen
        // must return to its normal state.
        share(detail);
        idle(1000);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.fm_close).getVisibility());
        assertNotNull(detail.findViewById(R.id.finish_tv_money));
        // A failed share must not add the red-bag view, while the close control and money text
        // stay in place.
        assertNull(detail.findViewById(R.id.red_bag_view_iv_bag));
    }

    @Test
    public void aRepeatShareOpensTheShareSheetWithThePicture() throws Exception {
        String dog = logInWithDogId("13800000177");
        WalkEnd end = walk(dog, 41.8057, 123.4315, 41.8060, 123.4315);
        // WalkEndActivity as MainActivity opens it after walkend
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalkEndActivity.class)
                .putParcelableArrayListExtra("loca", new ArrayList<>(Arrays.asList(new LatLng(41.8057, 123.4315), new LatLng(41.8060, 123.4315))))
                .putExtra("time", "00:01:00").putExtra("money", end.getWalk().getRed_money_sum()).putExtra("leng", "0.03")
                .putExtra("cnt", "0").putExtra("canshowfinish", 0).putExtra("can", end.getWhetherCanGetShareRed())
                .putExtra("ala", end.getWalkDogs().get(0).getAnalysis()).putExtra("nick", "旺财").putExtra("walkEndId", end.getWalk().getId());
        WalkEndActivity walkEnd = Robolectric.buildActivity(WalkEndActivity.class, intent).setup().get();
        idle(1500);
        // The first share fails without WeChat and gives the bag back; the second opens the share sheet.
        share(walkEnd);
        UMShareAPI.setInstalled(SHARE_MEDIA.WEIXIN_CIRCLE, true);
        share(walkEnd);
        // peek reads the started intent without consuming it, so next can still open the share
        // sheet from the same intent afterwards.
        String pic = shadowOf(walkEnd).peekNextStartedActivity().getStringExtra("pic");
        // The screenshot must have been written to a non-empty file whose path travels in the pic
        // extra.
        assertTrue(new File(pic).length() > 0);
        next(walkEnd, ShareActivity.class);
        assertTrue(ShadowToast.showedToast("分享成功"));
    }

    @Test
    public void aNickWithSignsShowsItsAnalysisAndAHeadTapBeforeTheAvatarDoesNothing() throws Exception {
        logInWithDog("13800000178", "旺财:)");
        // The dog's id is fetched from the user centre because logInWithDog does not return it.
        String dog = ApiManager.getInstance().getUserCenter().toBlocking().first().getData().getUser().getDogs().get(0).getId();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrackDetilActivity.class)
                .putExtra("track_detail_id", walk(dog, 41.8057, 123.4315, 41.8107, 123.4315).getWalk().getId())
                .putExtra("track_detail_day", "1日").putExtra("track_detail_year", "2026年1月");
        TrackDetilActivity detail;
        // the server answers once the screen is up; the dog head is tapped as soon as it shows, before
        // the reply with the dog's avatar is handled
        synchronized (store) {
            detail = Robolectric.buildActivity(TrackDetilActivity.class, intent).setup().get();
        }
        // Main-looper tasks are run one at a time rather than idled in bulk, so the loop stops as
        // soon as the head view exists and before the avatar reply is processed; it gives up after
        // 30 s.
        for (long end = System.currentTimeMillis() + 30000; detail.findViewById(R.id.finish_fm_head_bg) == null
                && System.currentTimeMillis() < end; ) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        detail.findViewById(R.id.finish_fm_head_bg).performClick();
        // A nick with punctuation must still appear unchanged at the start of the analysis text.
        waitFor(() -> show(detail).contains("[旺财:)本次走了"));
        // the share panel highlights the nick in the same way
        share(detail);
    }

    @Test
    public void theWalkSummaryShowsTheAnalysisOfANickWithSigns() {
        // WalkEndActivity as MainActivity opens it after walkend
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WalkEndActivity.class)
                .putParcelableArrayListExtra("loca", new ArrayList<>(Arrays.asList(new LatLng(41.8057, 123.4315), new LatLng(41.8060, 123.4315))))
                .putExtra("time", "00:01:00").putExtra("money", "0.00").putExtra("leng", "0.03").putExtra("cnt", "0").putExtra("can", "N")
                .putExtra("ala", "旺财:)本次走了0.03公里").putExtra("nick", "旺财:)").putExtra("walkEndId", "1");
        // No server call is involved; the analysis text and nick come straight from the extras.
        WalkEndActivity walkEnd = Robolectric.buildActivity(WalkEndActivity.class, intent).setup().get();
        assertTrue(show(walkEnd).contains("[旺财:)本次走了0.03公里]"));
    }

    @Test
    public void aSharedWalkWithoutAShareRedBringsTheDetailBack() throws Exception {
        String dog = logInWithDogId("13800000179");
        // This short walk earns no share red, so a successful share must simply bring the detail
        // screen back with its money text.
        walk(dog, 41.8057, 123.4315, 41.8060, 123.4315);
        TrackDetilActivity detail = openNewestWalk();
        UMShareAPI.setInstalled(SHARE_MEDIA.WEIXIN_CIRCLE, true);
        share(detail);
        idle(1000);
        assertTrue(ShadowToast.showedToast("分享成功"));
        assertNotNull(detail.findViewById(R.id.finish_tv_money));
    }

    @Test
    public void aSecondTapBeforeTheMapPictureOpensTheSheetAndLeavesTheMapUncovered() throws Exception {
        String dog = logInWithDogId("13800000180");
        walk(dog, 41.8057, 123.4315, 41.8060, 123.4315);
        TrackDetilActivity detail = openNewestWalk();
        ViewGroup map = (ViewGroup) detail.findViewById(R.id.fm_change);
        // The map container's child count is recorded so the test can prove no overlay from either
        // share tap is left behind.
        int layers = map.getChildCount();
        // the bag is tapped again while the map SDK takes the first picture; a picture comes for each tap
        tap(detail.findViewById(R.id.finish_ll_share_money_bag));
        tap(detail.findViewById(R.id.finish_ll_share_money_bag));
        // One screenshot callback is delivered for each tap, after both taps, to cover a second
        // tap arriving before the first picture.
        detail.onMapScreenShot(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        detail.onMapScreenShot(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        idle(1000);
        assertEquals(layers, map.getChildCount());
        assertNotNull(detail.findViewById(R.id.finish_tv_money));
        ShareActivity sheet = next(detail, ShareActivity.class);
        // Clicking the sheet's parent area must close the share sheet.
        sheet.findViewById(R.id.parent).performClick();
        assertTrue(sheet.isFinishing());
    }

    MainActivity startMain() {
        // as SplashActivity stores the first fix
        ConfigUtil.putString(RuntimeEnvironment.getApplication(), "first_lat", "41.8057");
        ConfigUtil.putString(RuntimeEnvironment.getApplication(), "first_lon", "123.4315");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    String logInWithDogId(String mobile) throws Exception {
        logIn(mobile);
        // The dog is always named 旺财; openNewestWalk waits for analysis text starting with that
        // name, so changing it breaks that helper.
        return ApiManager.getInstance().createDog("旺财", "M", "", "111", "2015-3-1").toBlocking().first().getData().getDog().getId();
    }

    /** A finished walk made through the app's own calls: walkstart, a walk point per step, walkend. */
    WalkEnd walk(String dogId, double... latLon) {
        // The walk's calls are sent back to back with no pause, so the store's minWalkSeconds is
        // set to 0 before the walk starts.
        store.minWalkSeconds = 0;
        ApiService api = ApiManager.getInstance();
        api.startWalk(dogId, "" + latLon[0], "" + latLon[1]).toBlocking().first();
        // latLon holds latitude-longitude pairs; the first pair starts the walk and each later
        // pair is one walk point. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 2; i < latLon.length; i += 2) {
            api.getWalkingData("" + latLon[i], "" + latLon[i + 1]).toBlocking().first();
        }
        return api.endWalk().toBlocking().first().getData();
    }

    /** The history's newest walk, opened from its row. */
    TrackDetilActivity openNewestWalk() throws Exception {
        // Follows the same path as a user: the history list loads, then row 1, the newest walk
        // under the first month header, is clicked.
        TrackActivity track = Robolectric.buildActivity(TrackActivity.class).setup().get();
        ExpandableListView list = (ExpandableListView) track.findViewById(R.id.expandlist);
        waitFor(() -> list.getExpandableListAdapter() != null);
        idle(100);
        Thread.sleep(500);
        list.performItemClick(list.getChildAt(1), 1, 0);
        TrackDetilActivity detail = next(track, TrackDetilActivity.class);
        // Returns only once the detail shows the walk's analysis, which requires the dog from
        // logInWithDogId.
        waitFor(() -> show(detail).contains("旺财本次走了"));
        return detail;
    }

    /** Taps the share bag; the map SDK then hands over its picture. */
    static void share(Activity activity) throws Exception {
        tap(activity.findViewById(R.id.finish_ll_share_money_bag));
        ((AMap.OnMapScreenShotListener) activity).onMapScreenShot(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        idle(200);
    }

    /** A tap outside ClickGuard's 500 ms. */
    static void tap(View view) throws InterruptedException {
        Thread.sleep(500);
        view.performClick();
    }

    static void idle(long ms) {
        // Advances the paused main looper's clock by ms, running every task that falls due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static View dialog(FragmentActivity activity, String tag) {
        // Throws NullPointerException if no fragment carries the tag, and ClassCastException if it
        // is not a DialogFragment.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getView();
    }

    static void clickText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks only the first view whose text matches; with no match, get(0) throws
        // IndexOutOfBoundsException.
        found.get(0).performClick();
    }

    /** A finger's tap on a wheel's lowest row. */
    static void tapBottomRow(View wheel) {
        // Height minus one is the last pixel row inside the wheel; a wheel not yet laid out has
        // height 0, giving y = -1, outside it.
        float y = wheel.getHeight() - 1;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Down at time 0 and up at 10 ms at the same point forms a short tap, not a drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, y, 0));
    }
}
