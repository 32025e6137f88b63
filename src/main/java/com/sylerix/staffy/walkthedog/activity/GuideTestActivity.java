/*
 * Plays a scripted walk demo on an AMap map. initViews builds trackPoints from the parallel
 * latitude and longitude arrays in CoordinateData, centers the camera on the first point, places
 * the user's marker and another dog's marker, and adds a start button. Chained Handler delays then
 * drop an intro circle, slide the button away, swap in a walking panel and call animateWalk, while
 * separate timers briefly show a money bag image with a toast. animateWalk runs on a background
 * thread. It moves the marker leg by leg, draws colored pieces kept in polylines, then replaces
 * them with one solid segment per leg. MapView lifecycle calls are forwarded from the activity
 * callbacks.
 */
package com.sylerix.staffy.walkthedog.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.sylerix.staffy.walkthedog.customview.MyLocationMarkerView;
import com.sylerix.staffy.walkthedog.customview.MyToast;
import com.sylerix.staffy.walkthedog.customview.OtherDogMarkerView;
import com.sylerix.staffy.walkthedog.customview.StartButtonView;
import com.sylerix.staffy.walkthedog.customview.StartWalkingView;
import com.sylerix.walkthedog.R;

import app.util.ColorUtil;
import app.util.CoordinateData;
import app.util.LayoutUtils;
import app.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideTestActivity extends BaseActivity implements AMap.OnMapLoadedListener {
    Bundle savedState;
    private MapView mapView;
    private AMap aMap;
    private UiSettings uiSettings;
    private FrameLayout overlayLayout;
    private FrameLayout containerLayout;
    /**
     * Filled once in initViews. Index 0 centers the camera and places the user's marker, and index
     * 2 places the other dog's marker, so the coordinate arrays must hold at least three points.
     */
    private List<LatLng> trackPoints;
    /**
     * Holds every piece drawn by drawTrackSegment while a leg is animated, so animateWalk can take
     * them off the map when the leg ends.
     */
    private List<Polyline> polylines = new ArrayList<>();

    /**
     * Width and height passed to LayoutUtils for the intro circle image.
     */
    private static final int ICON_SIZE = 80;
    private StartButtonView startButton;
    private Marker locationMarker;
    private static final double EPSILON = 0.0001;
    private ImageView moneyBagView;

    //存储每一段轨迹的颜色
    private int[] trackColors = {
            R.color.track_line_1, R.color.track_line_2, R.color.track_line_3,
            R.color.track_line_4, R.color.track_line_5, R.color.track_line_6,
            R.color.track_line_7, R.color.track_line_8, R.color.track_line_9,
            R.color.track_line_10, R.color.track_line_11, R.color.track_line_12,
            R.color.track_line_13, R.color.track_line_14, R.color.track_line_15,
            R.color.track_line_16, R.color.track_line_17, R.color.track_line_18,
            R.color.track_line_19, R.color.track_line_20, R.color.track_line_21,
            R.color.track_line_22, R.color.track_line_23, R.color.track_line_24,
            R.color.track_line_25, R.color.track_line_26, R.color.track_line_27,
            R.color.track_line_28, R.color.track_line_29, R.color.track_line_30,
            R.color.track_line_31, R.color.track_line_32, R.color.track_line_33,
            R.color.track_line_34, R.color.track_line_35, R.color.track_line_36,
            R.color.track_line_37, R.color.track_line_38, R.color.track_line_39,
            R.color.track_line_40, R.color.track_line_41, R.color.track_line_42,
            R.color.track_line_43, R.color.track_line_44, R.color.track_line_45,
            R.color.track_line_46, R.color.track_line_47, R.color.track_line_48,
            R.color.track_line_49, R.color.track_line_50, R.color.track_line_51,
            R.color.track_line_52, R.color.track_line_53, R.color.track_line_54,
            R.color.track_line_55, R.color.track_line_56, R.color.track_line_57,
            R.color.track_line_58, R.color.track_line_59, R.color.track_line_60,
            R.color.track_line_61, R.color.track_line_62, R.color.track_line_63,
            R.color.track_line_64, R.color.track_line_65, R.color.track_line_66,
            R.color.track_line_67, R.color.track_line_68, R.color.track_line_69,
            R.color.track_line_70, R.color.track_line_71, R.color.track_line_72,
            R.color.track_line_73, R.color.track_line_73,
    };

    /**
     * Created only in the delayed step that runs after the start button has slid away.
     */
    private StartWalkingView walkingView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept because initMap only runs later, in initViews(), and MapView.onCreate must still receive
        // the saved bundle.
        this.savedState = savedInstanceState;
        setContentView(R.layout.activity_guide_test);
    }

    @Override
    protected void initViews() {
        super.initViews();

        //init the aMap
        initMap();
        // Must be found before addStartButton and startIntroAnimation, which add and remove views
        // in this layout.
        containerLayout = (FrameLayout) findViewById(R.id.containerLayout);

        //init the array
        trackPoints = new ArrayList<>();
        // The count comes from latitudes, so longitudes must be at least as long or the loop
        // throws.
        for (int i = 0; i < CoordinateData.latitudes.length; i++) {
            LatLng point = new LatLng(CoordinateData.latitudes[i], CoordinateData.longitudes[i]);
            trackPoints.add(point);
        }
        LogUtils.logDebug("mLocationList" + trackPoints.size());
        // Zoom 19 on the first point; an empty coordinate list would throw here.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(trackPoints.get(0), 19));
        // The markers read trackPoints, so they come after the list is built. The button must
        // exist before the intro animation, whose end callback animates and then removes it.
        addLocationMarker();
        addOtherDogMarker();
        addStartButton();
        startIntroAnimation();
    }

    @Override
    protected void initState() {
        super.initState();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    /**********
     * a method we can use to perform all operations related to our map object
     **********/
    private void initMap() {
        mapView = (MapView) findViewById(R.id.map);
        // The saved bundle reaches the MapView before its map controller is fetched.
        mapView.onCreate(savedState);
        // 初始化地图控制器对象
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setOnMapLoadedListener(this);
        }
        uiSettings = aMap.getUiSettings();
        // 设置地图模式，aMap是地图控制器对象。
        aMap.setMapType(AMap.MAP_TYPE_NAVI);
        uiSettings.setZoomControlsEnabled(false);
    }

    /**********
     * 地图加载完毕后
     **********/
    @Override
    public void onMapLoaded() {
        // The size is computed and discarded, so map loading starts nothing; the walk is started
        // by the intro timers.
        trackPoints.size();
    }

    private void addLocationMarker() {

        final MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.setFlat(false);
        // Horizontal center and 70% down the icon sit on the coordinate.
        markerOptions.anchor(0.5f, 0.7f);
        markerOptions.zIndex(25);
        markerOptions.setInfoWindowOffset(adaptSize(138),adaptSize(208));
        // Replaces the 25 set above, so this marker draws above the other dog's marker at 30.
        markerOptions.zIndex(90);
        markerOptions.position(trackPoints.get(0));

        MyLocationMarkerView locationMarkerView = new MyLocationMarkerView(this,getScreenInfo());
        // fromView turns the view into a bitmap once, so later changes to locationMarkerView do
        // not show on the map.
        markerOptions.icon(BitmapDescriptorFactory.fromView(locationMarkerView));

        // Kept so animateWalk can move this marker along the track.
        locationMarker = aMap.addMarker(markerOptions);
    }

    private void addOtherDogMarker(){
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.setFlat(false);
        // A vertical anchor of 1.3 lies below the icon, so the image floats above its coordinate.
        markerOptions.anchor(0.5f, 1.3f);
        markerOptions.zIndex(30);
        markerOptions.position(trackPoints.get(2));
        OtherDogMarkerView markerView = new OtherDogMarkerView(this,getScreenInfo());
        markerView.setGender("F");
        markerOptions.icon(BitmapDescriptorFactory.fromView(markerView));
        aMap.addMarker(markerOptions);
    }


    private void addStartButton() {
        startButton = new StartButtonView(this);
        // A 600 by 600 design size, scaled by adaptSize, placed bottom-center 10 units above the
        // edge.
        FrameLayout.LayoutParams startLayoutParams = new FrameLayout.LayoutParams(adaptSize(600),adaptSize(600));
        startLayoutParams.gravity = Gravity.BOTTOM |  Gravity.CENTER_HORIZONTAL;
        startLayoutParams.bottomMargin = adaptSize(10);

        startButton.setLayoutParams(startLayoutParams);
        startButton.playGoAnimation();

        containerLayout.addView(startButton);
    }

    private void startIntroAnimation() {
        // Timeline after this call: the circle appears at 1500 ms and drops for 500 ms, then the
        // button slides out. About 450 ms later the walking panel replaces it and the walk starts,
        // roughly 2450 ms in.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final ImageView circleView = new ImageView(GuideTestActivity.this);
                circleView.setImageResource(R.drawable.cir_no_bg_one);
                containerLayout.addView(circleView);

                LayoutUtils.applyFrameLayoutParams(circleView,getScreenInfo(), ICON_SIZE, ICON_SIZE, LayoutUtils.positionBottomCenterHorizontal, 0, 0, 0, 300);

                //show the cir
                TranslateAnimation circleGoDownAnim = new TranslateAnimation(0,0,-300,0);
                circleGoDownAnim.setDuration(500);
                circleView.startAnimation(circleGoDownAnim);

                //animate start button
                circleGoDownAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // Slides the button down by adaptSize(300). setFillAfter keeps it at the
                        // end position instead of snapping back before it is removed.
                        TranslateAnimation startGoDownAnim = new TranslateAnimation(0,0,0,adaptSize(300));
                        startGoDownAnim.setDuration(500);
                        startGoDownAnim.setFillAfter(true);
                        circleView.setVisibility(View.GONE);
                        startButton.startAnimation(startGoDownAnim);

                        //show the walk view
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                containerLayout.removeView(startButton);

                                walkingView = new StartWalkingView(GuideTestActivity.this,getScreenInfo());
                                // Full width and adaptSize(550) high, pinned to the bottom of the
                                // container.
                                FrameLayout.LayoutParams walkingLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,adaptSize(550));
                                walkingLayoutParams.gravity = Gravity.BOTTOM;
                                walkingView.setLayoutParams(walkingLayoutParams);
                                containerLayout.addView(walkingView);

                                animateWalk();
                            }
                        },450);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });


            }
        },1500);


        // At 11500 ms, a 150 by 150 money bag is centered with a toast. The next timer removes it
        // at 12500 ms, so it shows for one second.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                moneyBagView = new ImageView(GuideTestActivity.this);
                moneyBagView.setImageResource(R.mipmap.money_bag);
                containerLayout.addView(moneyBagView);
                LayoutUtils.applyFrameLayoutParams(moneyBagView,getScreenInfo(),150,150,LayoutUtils.positionCenter,0,0,0,0);
                MyToast.show(GuideTestActivity.this,"邂逅小伙伴可获得红包奖励");

            }
        },10000+1500);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Removes the image only if it was added, and clears the field so a repeat run
                // does nothing.
                if (moneyBagView != null){
                    containerLayout.removeView(moneyBagView);
                    moneyBagView = null;
                }
            }
        },10000+2500);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // AMap's MapView needs each activity lifecycle event forwarded to it, as done here and in
        // the callbacks below.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    private void resetState() {
    }


    /**********
     * 用于计算直线的斜率
     **********/
    private double lineSlope(LatLng start, LatLng end) {
        // The slope is latitude per unit of longitude. An equal longitude would divide by zero, so
        // Double.MAX_VALUE marks a north–south line.
        if (end.longitude == start.longitude) {
            return Double.MAX_VALUE;
        }
        // Example: start (30, 120), end (30.001, 120.002) gives 0.001 / 0.002 = 0.5.
        return (end.latitude - start.latitude) / (end.longitude - start.longitude);
    }

    /**********
     * 用于计算直线的截距
     **********/
    private double lineIntercept(double k, LatLng start) {
        // From lat = k·lon + b. With k = 0.5 at (30, 120), b = 30 − 60 = −30.
        return start.latitude - k * start.longitude;
    }

    /**********
     * 用于计算直线上每个点间隔时平移数据
     **********/
    private double latitudeStep(double k) {
        // Gives the latitude share of a 0.0001 move along the line. For k = 0.5 that is
        // 0.0001·0.5/√1.25 ≈ 0.0000447; the north–south sentinel takes the whole 0.0001.
        if (k == Double.MAX_VALUE ) {
            return 0.0001;
        } else {
            return Math.abs(0.0001*k/Math.sqrt(k*k+1));
        }
    }

    /**********
     * 动画
     **********/
    public void animateWalk() {
        // Runs off the main thread so the 200 ms sleeps between steps do not freeze the screen.
        new Thread(){
            // Carried across legs so each new piece starts where the last one ended. It is set to
            // the first point only once.
            LatLng previous = null;
            @Override
            public void run() {
                LogUtils.logDebug("mLocationList!!!!1" + trackPoints.size());
                for (int i = 0; i < trackPoints.size() - 1; i++) {
                    LatLng start = trackPoints.get(i);
                    LatLng end = trackPoints.get(i + 1);
                    if (previous == null) {
                        previous = start;
                    }
                    locationMarker.setPosition(start);
                    double k = ColorUtil.slope(start, end);
                    // True when the leg heads south. The step then stays positive and j -= step
                    // lowers the latitude; otherwise the step is negated so j rises.
                    boolean upOrDown = start.latitude > end.latitude;
                    double b = ColorUtil.intercept(k, start);
                    // Straight-line length in degrees. One fortieth of it is passed to
                    // ColorUtil.stepX as the step length.
                    double distance = Math.sqrt((start.latitude - end.latitude)*(start.latitude - end.latitude)+
                            (start.longitude - end.longitude)*(start.longitude - end.longitude));
                    double latitudeStep;
                    if (upOrDown) {
                        latitudeStep = ColorUtil.stepX(k,distance/40);
                    } else {
                        latitudeStep = ColorUtil.stepX(k,distance/40)* -1;
                    }
                    //通过距离和斜率计算步长
                    // A leg along one latitude has no latitude step and is only drawn whole below.
                    for (double j = start.latitude; latitudeStep != 0 && !(j>end.latitude ^ upOrDown); j -= latitudeStep) {
                        // The walk ends with the screen.
                        if (isDestroyed()) {
                            return;
                        }
                        LatLng nextPoint;
                        if (k != Double.MAX_VALUE) {
                            // Solves lat = k·lon + b for longitude, so each point stays on the
                            // leg's line.
                            nextPoint = new LatLng(j, (j-b)/k);
                            drawTrackSegment(previous, nextPoint,i);
                            previous = nextPoint;
                        } else {
                            // North–south leg: only latitude changes.
                            nextPoint = new LatLng(j, start.longitude);
                            drawTrackSegment(previous, nextPoint,i);
                            previous = nextPoint;
                        }
                        locationMarker.setPosition(nextPoint);
                        try {
                            // Sets the walking pace at one step per 200 ms.
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // When a leg finishes, its pieces come off the map and a single segment from
                    // start to end in the same color is drawn in their place.
                    for (int j = 0; j < polylines.size(); j++) {
                        polylines.get(j).remove();
                    }
                    drawSegment(start, end,i);
                }
            }
        }.start();
    }

    // 按照设置的颜色绘制每段线段
    private void drawSegment(LatLng start, LatLng end, int index) {
        // Colors are picked per leg index. Indexes above 71 all use trackColors[71]; for example,
        // leg 80 draws in the same color as leg 71.
        if (index > 71) {
            index = 71;
        }
        if (aMap != null) {
            // A point with a latitude or longitude of exactly 0 is skipped and draws nothing.
            if (start.latitude != 0 && start.longitude != 0) {
                aMap.addPolyline(new PolylineOptions().
                        add(start, end).width(30).visible(true).zIndex(200)
                        .color(getResources().getColor(trackColors[index])));
            }
        }
    }

    // 把绘制的每段轨迹放到集合中以便后续删除某一段
    private void drawTrackSegment(LatLng start, LatLng end, int index) {
        // Same clamp and zero check as drawSegment, but the returned Polyline is kept so
        // animateWalk can remove it later.
        if (index > 71) {
            index = 71;
        }
        if (aMap != null) {
            if (start.latitude != 0 && start.longitude != 0) {
                Polyline polyline = aMap.addPolyline(new PolylineOptions().
                        add(start, end).width(30).visible(true).zIndex(200)
                        .color(getResources().getColor(trackColors[index])));
                polylines.add(polyline);
            }
        }
    }

}
