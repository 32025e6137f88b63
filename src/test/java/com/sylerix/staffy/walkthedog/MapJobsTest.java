/*
 * Drives the main screen's map through Robolectric, with shadows standing in for the AMap engine,
 * its markers and its projection. The shadows keep the camera, the info-window adapter and the
 * listeners in static fields, so tests can read and steer what Main set up. Each test logs in,
 * builds Main with main(), then feeds location fixes, marker taps, and POI or route results
 * straight into Main's callbacks. It then checks markers, info windows, toasts, dialogs and the
 * camera. resetCamera runs before every test so no camera carries over between tests.
 */
package com.sylerix.staffy.walkthedog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.VisibleRegion;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.autonavi.amap.mapcore.AbstractCameraUpdateMessage;
import com.sylerix.staffy.walkthedog.activity.MainActivity;
import com.sylerix.staffy.walkthedog.activity.SplashActivity;
import com.sylerix.staffy.walkthedog.model.PlaceCircle;
import com.sylerix.walkthedog.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.api.ApiManager;
import app.util.ConfigUtil;

/** Issue 15: the main map - nearby dogs, dog parks, the nearest-park prompt, pet shops and routes, controls, offline map. */
@Config(shadows = {MapJobsTest.ShadowAMap.class, MapJobsTest.ShadowMarker.class, MapJobsTest.ShadowProjection.class},
        instrumentedPackages = "com.amap.api.maps")
public class MapJobsTest extends JobTest {
    // The user's fix in every test. Places and dogs are set as small offsets from it; 0.0005
    // degrees of latitude is about 111 km × 0.0005 ≈ 56 m.
    static final double LAT = 41.8057, LON = 123.4315;

    /**
     * Stands in for the AMap engine, which needs OpenGL and native code that this host lacks: it keeps the camera
     * (positions and zoom steps; pixel scrolls and bounds, which need a projection, leave it), reports camera changes,
     * ends camera animations on the main thread and hands on map touches.
     */
    @Implements(AMap.class)
    public static class ShadowAMap {
        /**
         * The only camera state. Every move replaces it with a new object, and both
         * getCameraPosition and ShadowProjection read it, so it must be set before Main first
         * touches the map.
         */
        static CameraPosition camera;
        /**
         * Set by whichever Main last registered an adapter. ShadowMarker.showInfoWindow calls it,
         * so it must be set before any marker shows its window.
         */
        static AMap.InfoWindowAdapter adapter;
        /**
         * Called after every moveCamera, including moves that ended an animation.
         */
        static AMap.OnCameraChangeListener cameraListener;
        /**
         * Kept so a test can feed Main a touch directly, as mapControls does before a drag.
         */
        static AMap.OnMapTouchListener touchListener;

        @Implementation
        protected CameraPosition getCameraPosition() {
            return camera;
        }

        @Implementation
        protected void setInfoWindowAdapter(AMap.InfoWindowAdapter infoWindowAdapter) {
            adapter = infoWindowAdapter;
        }

        @Implementation
        protected void setOnCameraChangeListener(AMap.OnCameraChangeListener listener) {
            cameraListener = listener;
        }

        @Implementation
        protected void setOnMapTouchListener(AMap.OnMapTouchListener listener) {
            touchListener = listener;
        }

        @Implementation
        protected void moveCamera(CameraUpdate update) {
            // The delegate carries either a full CameraPosition or a typed step. Steps other than
            // zoomBy leave the camera unchanged.
            AbstractCameraUpdateMessage m = update.getCameraUpdateFactoryDelegate();
            CameraPosition p = m.cameraPosition;
            if (p != null) {
                // An unset zoom, tilt or bearing comes as NaN and keeps the current value. For
                // example, newLatLng(LAT + 0.01, LON) moves the target but keeps zoom 17.
                camera = new CameraPosition(p.target, Float.isNaN(p.zoom) ? camera.zoom : p.zoom,
                        Float.isNaN(p.tilt) ? camera.tilt : p.tilt, Float.isNaN(p.bearing) ? camera.bearing : p.bearing);
            } else if (m.nowType == AbstractCameraUpdateMessage.Type.zoomBy) {
                // A zoomBy step adds its amount: a zoom-in from 17 with amount 1 gives 18.
                camera = new CameraPosition(camera.target, camera.zoom + m.amount, camera.tilt, camera.bearing);
            }
            // The callback fires even when the camera did not change. Main learns of every move
            // here, which is what switches its locate icon in mapControls.
            if (cameraListener != null) {
                cameraListener.onCameraChangeFinish(camera);
            }
        }

        @Implementation
        protected void animateCamera(CameraUpdate update, long durationMs, AMap.CancelableCallback callback) {
            // Posting means an animation ends only when the main looper runs. That is why tests
            // call idle() after a click before reading the camera. The duration is ignored.
            new Handler(Looper.getMainLooper()).post(() -> {
                moveCamera(update);
                if (callback != null) {
                    callback.onFinish();
                }
            });
        }
    }

    /** The engine's part of an info window: it asks the map's adapter for the view and shows it. */
    @Implements(Marker.class)
    public static class ShadowMarker {
        /**
         * The last view the adapter returned, shared by all markers. Tests read it right after a
         * tap, so it always belongs to the most recently shown marker.
         */
        static View window;
        /**
         * Kept per marker instance, so showing one marker's window does not mark the others
         * hidden.
         */
        boolean shown;
        @RealObject Marker marker;

        @Implementation
        protected void showInfoWindow() {
            shown = true;
            // The adapter is asked again on every show, so the view reflects this marker and any
            // data loaded for it since.
            window = ShadowAMap.adapter.getInfoWindow(marker);
        }

        @Implementation
        protected void hideInfoWindow() {
            shown = false;
        }

        @Implementation
        protected boolean isInfoWindowShown() {
            return shown;
        }
    }

    /** The visible region around the camera target. */
    @Implements(Projection.class)
    public static class ShadowProjection {
        @Implementation
        protected VisibleRegion getVisibleRegion() {
            LatLng c = ShadowAMap.camera.target;
            // The region is a square 0.005 degrees to each side of the target and follows only
            // camera.target, never the zoom.
            LatLng sw = new LatLng(c.latitude - 0.005, c.longitude - 0.005), ne = new LatLng(c.latitude + 0.005, c.longitude + 0.005);
            return new VisibleRegion(sw, new LatLng(sw.latitude, ne.longitude), new LatLng(ne.latitude, sw.longitude), ne, new LatLngBounds(sw, ne));
        }
    }

    @Before
    public void resetCamera() {
        // Starts at zoom 10 far from LAT/LON, so a camera later found at zoom 17 on LAT shows that
        // Main moved it.
        ShadowAMap.camera = new CameraPosition(new LatLng(39.9, 116.4), 10, 0, 0);
    }

    /**
     * Launcher with a logged-in user who once allowed storage: Main on top of the task, with its first location fix
     * and the user's own marker (whose avatar loads before the next fix comes, 4 s later).
     */
    MainActivity main() throws Exception {
        // The storage grant lets the splash screen pass its permission step without a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen needs a fix before it starts Main; next() then returns that started
        // activity.
        splash.onLocationChanged(fix(LAT, LON));
        MainActivity main = next(splash, MainActivity.class);
        // The running-task list is faked with Main on top, so any check of the task list from Main
        // finds it in front.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(main, MainActivity.class);
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // Main's own first fix, after which it places the user's marker.
        main.onLocationChanged(fix(LAT, LON));
        // Main is considered ready once the locate button has its click listener.
        waitFor(main.findViewById(R.id.fm_notstart_location_bt)::hasOnClickListeners);
        return main;
    }

    /** The approved park "公园" 56 m north of the user, created by the user through the app's call. */
    String park() {
        // Creates the place 0.0005 degrees north of the user, which is the 56 m the prompt test
        // expects.
        ApiManager.getInstance().createPlace("50", LAT + 0.0005 + "", LON + "", "1", "7", "08:00", "20:00", "公园").toBlocking().first();
        // Takes the first pending place, which is the only one because the place was just created.
        String id = ApiManager.getInstance().getUnauditPlaces().toBlocking().first().getData().getUnAuditpla().get(0).getId();
        store.approvePlace(id);
        return id;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) throws Exception {
        // Looks only on the object's runtime class, not its superclasses. A missing field name
        // throws NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }

    static String text(View window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    /** Taps on markers and map buttons pass ClickGuard only half a second apart. */
    static void pause() throws InterruptedException {
        // 550 ms leaves 50 ms of margin over the half-second guard.
        Thread.sleep(550);
    }

    @Test
    public void nearbyDogs() throws Exception {
        // The first user starts walking a dog 0.0002 degrees north of LAT, then their id and token
        // are saved before the second login replaces them.
        logInWithDog("13800000002", "小黑");
        String dogId = ApiManager.getInstance().getUserCenter().toBlocking().first().getData().getUser().getDogs().get(0).getId();
        ApiManager.getInstance().startWalk(dogId, LAT + 0.0002 + "", LON + "").toBlocking().first();
        String[] walker = {ConfigUtil.getString(RuntimeEnvironment.getApplication(), "userId"), ConfigUtil.getString(RuntimeEnvironment.getApplication(), "token")};
        logInWithDog("13800000001", "旺财");
        MainActivity main = main();
        // Main's live list: the waits below poll it as Main adds and removes markers.
        List<Marker> dogs = field(main, "walkMarkers");
        waitFor(() -> !dogs.isEmpty());
        Marker dog = dogs.get(0);
        // The marker's snippet carries the dog's id and its position is the walk's start.
        assertEquals(dogId, dog.getSnippet());
        assertEquals(LAT + 0.0002, dog.getPosition().latitude, 1e-9);

        assertTrue(main.onMarkerClick(dog));
        assertTrue(dog.isInfoWindowShown());
        // The window's texts fill in after a load, so the test waits before reading them.
        waitFor(() -> text(ShadowMarker.window, R.id.dog_name).length() > 0);
        assertEquals("小黑,", text(ShadowMarker.window, R.id.dog_name));
        assertEquals("金毛寻回犬,", text(ShadowMarker.window, R.id.dog_breed));

        // the other walker ends the walk on the phone: the dog leaves the map and the marker list
        String[] me = {ConfigUtil.getString(main, "userId"), ConfigUtil.getString(main, "token")};
        // The stored credentials are swapped so endWalk runs as the walker, then restored so Main
        // keeps acting as the viewer.
        ConfigUtil.putString(main, "userId", walker[0]);
        ConfigUtil.putString(main, "token", walker[1]);
        ApiManager.getInstance().endWalk().toBlocking().first();
        ConfigUtil.putString(main, "userId", me[0]);
        ConfigUtil.putString(main, "token", me[1]);
        waitFor(dogs::isEmpty);
    }

    @Test
    public void dogParksAndPendingPlaces() throws Exception {
        logInWithDog("13800000001", "旺财");
        park();
        // This second place, 0.001 degrees south, is never approved, so it shows among the pending
        // markers.
        ApiManager.getInstance().createPlace("50", LAT - 0.001 + "", LON + "", "1", "5", "09:00", "18:00", "河边").toBlocking().first();
        MainActivity main = main();
        List<Marker> parks = field(main, "placeMarkers");
        List<Marker> pending = field(main, "unauditMarkers");
        waitFor(() -> !parks.isEmpty() && !pending.isEmpty());
        List<PlaceCircle> circles = field(main, "placeCircles");
        // Each approved park also gets a circle around its position, here 25 m.
        assertEquals(25, circles.get(0).getCircle().getRadius(), 0);
        assertEquals(LAT + 0.0005, circles.get(0).getCircle().getCenter().latitude, 1e-9);

        assertTrue(main.onMarkerClick(parks.get(0)));
        waitFor(() -> parks.get(0).isInfoWindowShown() && text(ShadowMarker.window, R.id.info_surround).length() > 0);
        assertEquals("周一到周日  08:00-20:00", text(ShadowMarker.window, R.id.info_week));
        assertEquals("公园", text(ShadowMarker.window, R.id.info_surround));
        // Tapping a park shows its window without leaving a dialog open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Without the pause, the guard would drop this tap, coming right after the park tap.
        pause();
        main.onMarkerClick(pending.get(0));
        assertEquals("您创建的遛狗点正在审核中,审核通过即可成为正式遛狗点", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nearestParkPrompt() throws Exception {
        logInWithDog("13800000001", "旺财");
        String parkId = park();
        MainActivity main = main();
        List<Marker> parks = field(main, "placeMarkers");
        // Two more fixes after setup; the nearest-park prompt is waited for after them.
        main.onLocationChanged(fix(LAT, LON));
        main.onLocationChanged(fix(LAT, LON));
        waitFor(() -> main.findViewById(R.id.place_notice_bt) != null && !parks.isEmpty());
        // 56 m is the 0.0005-degree offset from park().
        assertTrue(show(main).contains("[离您最近的遛狗点] [56米] [去看看]"));
        main.findViewById(R.id.place_notice_bt).performClick();
        assertNull(main.findViewById(R.id.place_notice_bt));
        waitFor(() -> main.findViewById(R.id.ll_msg).isShown());
        // Tapping the prompt removes it and zooms the camera to 19.
        assertEquals(19, ShadowAMap.camera.zoom, 0);

        // The message bar then opens the park's window; the snippet holds the park id.
        main.findViewById(R.id.ll_msg).performClick();
        waitFor(() -> parks.get(0).isInfoWindowShown() && text(ShadowMarker.window, R.id.info_surround).length() > 0);
        assertEquals(parkId, parks.get(0).getSnippet());
        assertEquals("公园", text(ShadowMarker.window, R.id.info_surround));
    }

    @Test
    public void noParkNearbyOffersCreating() throws Exception {
        logInWithDog("13800000001", "旺财");
        MainActivity main = main();
        // With no park stored, the same two fixes lead to the empty prompt with a create button.
        main.onLocationChanged(fix(LAT, LON));
        main.onLocationChanged(fix(LAT, LON));
        waitFor(() -> main.findViewById(R.id.place_notice_bt) != null);
        assertTrue(show(main).contains("暂无遛狗点"));
        assertEquals("去创建", text(main.getWindow().getDecorView(), R.id.place_notice_bt));
        ImageView createIcon = field(main, "locationEstablishIcon");
        main.findViewById(R.id.place_notice_bt).performClick();
        assertNull(main.findViewById(R.id.place_notice_bt));
        // Choosing create starts an animation on the create icon.
        assertNotNull(createIcon.getAnimation());
    }

    /** A POI search result as the AMap search service hands it to the listener. */
    static PoiResult pois(MainActivity main, PoiItem... items) {
        // Builds the query as Main would, for the city stored under loca_city, with page size 20
        // and page 0.
        PoiSearch.Query query = new PoiSearch.Query("宠物", "", ConfigUtil.getString(main, "loca_city"));
        query.setPageSize(20);
        query.setPageNum(0);
        // The given items become the result's POI list in a single page.
        return PoiResult.createPagedResult(query, null, null, null, 20, 1, new ArrayList<>(Arrays.asList(items)));
    }

    @Test
    public void petShopsAndClinicsAndTheCall() throws Exception {
        logInWithDog("13800000001", "旺财");
        MainActivity main = main();
        // Two numbers joined by ';' in one tel field. The clinic has an empty address and no
        // number.
        PoiItem shop = new PoiItem("1", new LatLonPoint(LAT + 0.002, LON), "爱宠宠物店", "北京路1号");
        shop.setTel("024-12345678;024-87654321");
        PoiItem clinic = new PoiItem("2", new LatLonPoint(LAT - 0.002, LON), "康宠宠物医院", "");
        main.onPoiSearched(pois(main, shop, clinic), AMapException.CODE_AMAP_SUCCESS);
        // The markers live inside the POI overlay's own list, one per item and in item order.
        List<Marker> markers = field(field(main, "poiMarkerOverlay"), "mPoiMarks");
        assertEquals(2, markers.size());

        pause();
        assertTrue(main.onMarkerClick(markers.get(0)));
        assertEquals("爱宠宠物店", text(ShadowMarker.window, R.id.poi_title));
        assertEquals("北京路1号", text(ShadowMarker.window, R.id.poi_address));
        ShadowMarker.window.findViewById(R.id.poi_tel).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // Only the first number before the ';' is dialled.
        assertEquals("tel:024-12345678", call.getDataString());

        pause();
        main.onMarkerClick(markers.get(1));
        // An empty address hides the address row instead of showing a blank one.
        assertEquals(View.GONE, ShadowMarker.window.findViewById(R.id.poi_address).getVisibility());
        ShadowMarker.window.findViewById(R.id.poi_tel).performClick();
        Intent last = shadowOf(main).getNextStartedActivity();
        // With no number, tapping the phone icon starts no call.
        assertTrue(last == null || !Intent.ACTION_CALL.equals(last.getAction()));
    }

    @Test
    public void petShopSearchErrorAndEmptyResult() throws Exception {
        logInWithDog("13800000001", "旺财");
        MainActivity main = main();
        // the search service is out of reach here: the SDK reports an unknown host, and the code leaves the map as it is
        main.onPoiSearched(null, AMapException.CODE_AMAP_CLIENT_UNKNOWHOST_EXCEPTION);
        assertNull(ShadowToast.getLatestToast());
        assertNull(field(main, "poiMarkerOverlay"));

        // A successful search with no items shows a toast and also builds no overlay.
        main.onPoiSearched(pois(main), AMapException.CODE_AMAP_SUCCESS);
        assertEquals("无", ShadowToast.getTextOfLatestToast());
        assertNull(field(main, "poiMarkerOverlay"));
    }

    @Test
    public void walkingRouteToPark() throws Exception {
        logInWithDog("13800000001", "旺财");
        park();
        MainActivity main = main();
        List<Marker> parks = field(main, "placeMarkers");
        waitFor(() -> !parks.isEmpty());
        main.onMarkerClick(parks.get(0));
        // Waits until the window is up and no dialog is showing, so the dialog after the next tap
        // is the route search's own.
        waitFor(() -> parks.get(0).isInfoWindowShown() && !ShadowDialog.getLatestDialog().isShowing());
        ShadowMarker.window.findViewById(R.id.iv_error).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // the route service is out of reach: its error (unknown host) is not 27, so the code shows no message
        main.onWalkRouteSearched(null, AMapException.CODE_AMAP_CLIENT_UNKNOWHOST_EXCEPTION);
        // This error leaves the dialog open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // A one-step route from the user to the park, through one bend point.
        LatLonPoint from = new LatLonPoint(LAT, LON), to = new LatLonPoint(LAT + 0.0005, LON);
        WalkStep step = new WalkStep();
        step.setPolyline(Arrays.asList(from, new LatLonPoint(LAT + 0.0002, LON + 0.0001), to));
        WalkPath path = new WalkPath();
        path.setSteps(Collections.singletonList(step));
        WalkRouteResult route = new WalkRouteResult();
        route.setPaths(Collections.singletonList(path));
        route.setStartPos(from);
        route.setTargetPos(to);
        main.onWalkRouteSearched(route, AMapException.CODE_AMAP_SUCCESS);
        // A successful route closes the dialog, hides the park's window and draws the route
        // overlay.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(parks.get(0).isInfoWindowShown());
        assertNotNull(field(main, "walkRouteOverlay"));
    }

    @Test
    public void mapControls() throws Exception {
        logInWithDog("13800000001", "旺财");
        MainActivity main = main();
        View locate = main.findViewById(R.id.fm_notstart_location_bt);
        ImageView locateIcon = (ImageView) main.findViewById(R.id.iv_notstart_location_bt);
        // main() left the camera at zoom 17 from the reset's 10.
        assertEquals(17, ShadowAMap.camera.zoom, 0);

        main.findViewById(R.id.tv_bt_zoom_in).performClick();
        // The zoom is animated, so the looper must run before the camera changes.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(18, ShadowAMap.camera.zoom, 0);
        assertEquals(1f, main.findViewById(R.id.iv_zoom_in).getAlpha(), 0);
        pause();
        main.findViewById(R.id.tv_bt_zoom_in).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(19, ShadowAMap.camera.zoom, 0);
        // At zoom 19 the zoom-in icon is dimmed to 0.3 alpha; at 18 it was fully opaque.
        assertEquals(0.3f, main.findViewById(R.id.iv_zoom_in).getAlpha(), 0.001);

        TextView mode = (TextView) main.findViewById(R.id.tv_not_start_change_bt);
        // The label names the mode a tap switches to: 3D mode tilts the camera and 2D mode brings
        // the tilt back to 0.
        assertEquals("3D", mode.getText().toString());
        mode.performClick();
        assertEquals("2D", mode.getText().toString());
        assertTrue(ShadowAMap.camera.tilt > 0);
        mode.performClick();
        assertEquals("3D", mode.getText().toString());
        assertEquals(0, ShadowAMap.camera.tilt, 0);

        // a drag: the touch stops following, the engine moves the camera away
        ShadowAMap.touchListener.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        MapView mapView = (MapView) main.findViewById(R.id.map);
        // A move not made by Main, after the touch, switches the locate icon to its back image.
        mapView.getMap().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(LAT + 0.01, LON)));
        assertEquals(R.mipmap.location_bt_back, shadowOf(locateIcon.getDrawable()).getCreatedFromResId());
        pause();
        // Tapping locate animates the camera back to the user's latitude and restores the normal
        // icon.
        locate.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LAT, ShadowAMap.camera.target.latitude, 1e-9);
        assertEquals(R.mipmap.location_bt_nor, shadowOf(locateIcon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void offlineMapAsFarAsTheCodeGoes() throws Exception {
        logInWithDog("13800000001", "旺财");
        MainActivity main = main();
        main.findViewById(R.id.iv_offfline).performClick();
        // The offline-map button shows this toast.
        assertEquals("非wifi环境已暂停下载离线地图", ShadowToast.getTextOfLatestToast());
        // no panel for the city is ever built, so the manager's statuses are not shown
        main.onDownload(101, 10, "沈阳市");
        assertEquals("非wifi环境已暂停下载离线地图", ShadowToast.getTextOfLatestToast());
    }
}
