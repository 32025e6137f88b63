/*
 * Shows a finished walk: the route is drawn on a map, a stats panel and a header slide in, and a
 * red packet appears when the intent carries one. Walk data comes from intent extras read in
 * initViews, and the panels built in initListeners and initState rely on those fields. A
 * ScreenShotEvent starts sharing: the map image is laid over the map, the stats panel is swapped
 * for a share panel, and rootLayout is saved as a JPEG that goes to WEIXIN_CIRCLE the first time
 * or to ShareActivity afterwards. A successful share posts a RefreshEvent that this activity
 * handles by fetching a shared red.
 */
package com.sylerix.staffy.walkthedog.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.autonavi.amap.mapcore.Md5Utility;
import com.sylerix.staffy.walkthedog.customview.FinishBottmView;
import com.sylerix.staffy.walkthedog.customview.FinishTopView;
import com.sylerix.staffy.walkthedog.customview.MyToast;
import com.sylerix.staffy.walkthedog.customview.SharBottmView;
import com.sylerix.staffy.walkthedog.customview.SharRedFrameLayout;
import com.sylerix.staffy.walkthedog.model.BaseModel.Red;
import com.sylerix.staffy.walkthedog.model.ShareRed;
import com.sylerix.staffy.walkthedog.model.WalkEnd;
import com.sylerix.walkthedog.R;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.media.UMImage;

import app.api.ApiManager;
import app.api.ResultSubscriber;
import app.util.ColorUtil;
import app.util.ImageUrlBuilder;
import app.util.LayoutUtils;
import app.util.LogUtils;
import app.util.ViewAnimations;

import event.RefreshEvent;
import event.ScreenShotEvent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WalkEndActivity extends BaseActivity implements AMap.OnMapLoadedListener,AMap.OnMapScreenShotListener{

    private MapView mapView ;
    private AMap aMap;
    private UiSettings uiSettings;
    private Polygon boundaryPolygon;
    private FrameLayout rootLayout;
    private FrameLayout changeLayout;
    /**
     * Route points from the "loca" extra. onMapLoaded reads the first one, so the list must hold
     * at least one point.
     */
    private ArrayList<LatLng> locations = new ArrayList<LatLng>();
    private List<Integer> pathIndexes = new ArrayList<Integer>();
    private FinishBottmView bottomView;
    private FinishTopView topView;
    private SharBottmView shareBottomView;
    /**
     * The Bundle from onCreate, kept so initMap can pass it to MapView.onCreate.
     */
    private Bundle savedState;
    private ImageView screenshotView;
    private ImageView closeButton ;
    private SharRedFrameLayout shareRedLayout;
    private String time;
    private String distance;
    private String money;
    private String count;
    private String analysis;
    private String nickname;
    private String canGetShareRed;
    private String walkId;
    private int showFinish;
    private WalkEnd walkEnd;
    private Red red;
    /**
     * Set when a ScreenShotEvent asks for a screenshot. onMapScreenShot acts on a bitmap only
     * while this is set and then clears it, so each request produces one share.
     */
    private boolean screenshotPending;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;

        setContentView(R.layout.activity_walk_end);
        // Matched by unregister in onDestroy. The two onEvent methods receive ScreenShotEvent and
        // RefreshEvent.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void initViews() {
        super.initViews();
        initMap();
        rootLayout = (FrameLayout) findViewById(R.id.walkend_fm_main);
        // getExtras must not be null. Every walk value below comes from the starting intent, and
        // later steps read these fields.
        Bundle extras = getIntent().getExtras();
        locations = extras.getParcelableArrayList("loca");
        time = extras.getString("time");
        money = extras.getString("money");
        distance = extras.getString("leng");
        count = extras.getString("cnt");
        LogUtils.logDebug("cnt is!!!!"+count);
        analysis = extras.getString("ala");
        nickname = extras.getString("nick");
        canGetShareRed = extras.getString("can");
        walkId = extras.getString("walkEndId");
        showFinish = extras.getInt("canshowfinish");
        // red is only read when showFinish is 1. The same check guards showRedPacket in
        // initListeners.
        if(showFinish == 1){
        red = extras.getParcelable("red");}
        changeLayout = (FrameLayout) findViewById(R.id.walkend_fm_change);
        // topView is added here but gets its size and position later, in initState.
        topView = new FinishTopView(this, getScreenInfo(), "from_finish");
        rootLayout.addView(topView);

        closeButton = new ImageView(this);
        closeButton.setImageResource(R.mipmap.close);
        closeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LayoutUtils.applyFrameLayoutParams(closeButton, getScreenInfo(), 100, 80, LayoutUtils.positionRight, 0, 60, 40, 0);
        rootLayout.addView(closeButton);

        LogUtils.logDebug("mIvClos22222222!!!!!!!!!!!!!!!!!!");
    }
@Override
    protected  void initData(){
        super.initData();
    }
    @Override
    protected void initListeners() {
        super.initListeners();
        // Built from the time, distance, money and count extras, so initViews must have run first.
        bottomView = new FinishBottmView( this,time, distance, money, count, getScreenInfo());
        LayoutUtils.applyFrameLayoutParams(bottomView, getScreenInfo(), LayoutUtils.matchParent, 550, LayoutUtils.positionBottom, 0, 0, 0, 0);

         bottomView.highlightIntro(analysis,nickname);
         // The name label is found by its tag inside bottomView and must exist there.
         TextView tv   = (TextView)bottomView.findViewWithTag("walk_finish_name");
        tv.setText(nickname);
        rootLayout.addView(bottomView);
        animateViews();
        // "A" shows the money bag and any other value shows the no-red state. canGetShareRed must
        // be present, since equals is called on it.
        if(canGetShareRed.equals("A")) {

            topView.showMoneyBag();

        }else{topView.showNoRedState();}

        // Closing always starts MainActivity and finishes this screen, the same as the back key.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(WalkEndActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);


            }
        });

        if(showFinish == 1){
            showRedPacket(red);
        }
    }
    @Override
    protected void initState() {
        super.initState();
        //设置back变色图层的高度
        LayoutUtils.applyFrameLayoutParams(changeLayout,getScreenInfo(), LayoutUtils.matchParent, LayoutUtils.matchParent,0, 0, 0, 0, 470);

        LayoutUtils.applyFrameLayoutParams(topView, getScreenInfo(), 170, 500, LayoutUtils.positionTopLeft, 0, 0, 0, 0);

    }
    /**
     * 初始化AMap对象
     */
    private void initMap() {

        mapView = (MapView) findViewById(R.id.map);
        // MapView needs onCreate before getMap. Each lifecycle method further down forwards to it
        // in the same way.
        mapView.onCreate(savedState);
        // The null check keeps the load listener from being set again if initMap runs more than
        // once.
        if (aMap == null) {
            aMap = mapView.getMap();

            aMap.setOnMapLoadedListener(this);

        }
        uiSettings = aMap.getUiSettings();
        aMap.setMapType(AMap.MAP_TYPE_NAVI);

        uiSettings.setZoomControlsEnabled(false);







    }
    /**
     * Shows the red packet that came with the intent over the whole of rootLayout and starts its
     * animations; red must not be null.
     */
    private void showRedPacket(Red red){
        shareRedLayout = new SharRedFrameLayout(this, getScreenInfo(), false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        shareRedLayout.setLayoutParams(params);
        shareRedLayout.setRed(red);
        rootLayout.addView(shareRedLayout);
        shareRedLayout.setDescription(red.getDescription());
        shareRedLayout.setMoney(red.getMoney());

        shareRedLayout.playAnimations();

    }

    private void zoomToPath() {
        // Finds the smallest box that holds every point, starting from the first. For (30.0,
        // 120.0) and (30.2, 119.8) the box runs from (30.0, 119.8) to (30.2, 120.0). The camera
        // then animates to fit it with 5 px padding.
        LatLng firstPoint = locations.get(0);
        double minLatitude = firstPoint.latitude, maxLatitude = firstPoint.latitude, minLongitude = firstPoint.longitude,
                maxLongitude = firstPoint.longitude;
        for (int i = 0; i < locations.size(); i++) {
            LatLng point = locations.get(i);
            if (point.latitude > maxLatitude) {
                maxLatitude = point.latitude;
            }
            if (point.latitude < minLatitude) {
                minLatitude = point.latitude;
            }
            if (point.longitude > maxLongitude) {
                maxLongitude = point.longitude;
            }
            if (point.longitude < minLongitude) {
                minLongitude = point.longitude;
            }
        }
        LatLngBounds bounds = new LatLngBounds(new LatLng(minLatitude, minLongitude), new LatLng(maxLatitude, maxLongitude));
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 5));

    }

    private void addBoundaryPolygon() {
        // Four fixed corners filled with one colour at zIndex 10, which is below the route at 200.
        // Adding them as 1, 2, 4, 3 traces the left side, the bottom, the right side and the top,
        // so the outline does not cross itself.
        LatLng latLng1 = new LatLng(54.059388, 68.378906);
        LatLng latLng2 = new LatLng(9.275622, 66.09375);
        LatLng latLng3 = new LatLng(55.478853, 138.339844);
        LatLng latLng4 = new LatLng(19.311143, 138.691406);
        boundaryPolygon = aMap.addPolygon(new PolygonOptions().
                add(latLng1).
                add(latLng2).
                add(latLng4).
                add(latLng3).
                        zIndex(10)
                        .fillColor(getResources().getColor(R.color.bg_color_dark_blue)).strokeColor(getResources().getColor(R.color.bg_color_dark_blue))
                        .strokeWidth(0));

    }

    private void animateViews() {
        ViewAnimations.translateView(bottomView, 0, 0, adaptSize(1100), 0, 1000, 0, false);
        ViewAnimations.translateView(topView, -adaptSize(450), 0, 0, 0, 500, 0, false);

    }

    /**
     * getMapScreenShot delivers its bitmap to onMapScreenShot, and the pending flag marks that
     * delivery as one this event asked for.
     */
    public void onEvent(final ScreenShotEvent event) {
        if (event.takeShot) {
            screenshotPending = true;
            aMap.getMapScreenShot(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();

    }

    private void drawPolyline() {
        List<LatLng> latLngs = new ArrayList<>();
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.addAll(locations);
        polylineOptions.visible(true).width(30f).zIndex(200);
        // Uses one gradient colour per 72 points, plus one. For example, 150 points give 150/72+1
        // = 3 colours, and fewer than 72 points give 1.
        polylineOptions.colorValues(ColorUtil.buildGradientColors(locations.size()/72+1,this));
        polylineOptions.useGradient(true);
        Polyline polyline = aMap.addPolyline(polylineOptions);
    }
     //地图生命周期
    @Override
    protected void onResume() {
        super.onResume();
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
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onMapLoaded() {
        // Runs only after the map has loaded, so the path, boundary and camera changes are applied
        // to a ready map. The camera starts at the first point and zoomToPath then fits the path.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(locations.get(0), 17));
        zoomToPath();
        addBoundaryPolygon();
        drawPolyline();
    }
    @Override
    public void onMapScreenShot(Bitmap bitmap) {
        // A null bitmap is ignored and leaves screenshotPending set, so the next bitmap delivered
        // is still handled.
        if (bitmap == null) {
            return;
        }

        if (screenshotPending) {
            screenshotPending = false;
            // The map image is shown as a plain ImageView in changeLayout while the share image is
            // taken, and removed again afterwards.
            screenshotView = new ImageView(this);

            LayoutUtils.applyFrameLayoutParams(screenshotView, getScreenInfo() , LayoutUtils.matchParent, LayoutUtils.matchParent, 0, 0, 0, 0, 0);
            screenshotView.setImageBitmap(bitmap);
            changeLayout.addView(screenshotView);


            // The stats panel is detached here; restoreViews adds it back later, which works only
            // because it was removed.
            rootLayout.removeView(bottomView);
            topView.hideShareBag();


            // shareBottomView is created once and never cleared, so only the first screenshot
            // shares directly. Every later one opens ShareActivity with the saved file.
            if (shareBottomView == null) {

                shareBottomView = new SharBottmView(this, bottomView.getLength(), bottomView.getMoney(), getScreenInfo());

                LayoutUtils.applyFrameLayoutParams(shareBottomView, getScreenInfo(), LayoutUtils.matchParent, 550, LayoutUtils.positionBottom, 0, 0, 0, 0);

                shareBottomView.highlightIntro(analysis, nickname);

                rootLayout.addView(shareBottomView);
                if (closeButton != null) {
                    closeButton.setVisibility(View.INVISIBLE);
                    LogUtils.logDebug("mIvClose!!!!!!!!!!!!!!!!!!");
                }
                // The capture is posted 100 ms later so that it runs after this callback has
                // finished rearranging the views.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The screenshot view is removed only after captureMapToFile has written
                        // the file, and the path then goes to the share call.
                        String path = captureMapToFile();
                        shareToWechat(path);



                        changeLayout.removeView(screenshotView);

                    }
                }, 100);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        Intent intent = new Intent(WalkEndActivity.this, ShareActivity.class);
                        Bundle extras = new Bundle();
                        // The extra carries the file path returned by captureMapToFile, not the
                        // bitmap.
                        extras.putString("pic", captureMapToFile());
                        intent.putExtras(extras);
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        // As after the first share: the live map and the stats come back.
                        changeLayout.removeView(screenshotView);
                        restoreViews();

                    }
                }, 100);


            }
        }
    }


    private void shareToWechat(String path) {
        LogUtils.logDebug("picpath is " + path);
        // The dialog is handed to Config.dialog before sharing, and the image is decoded again
        // from the saved file.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("跳转微信中");
        Config.dialog = dialog;
        new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(shareListener)
                .withMedia(new UMImage(this, BitmapFactory.decodeFile(path)))
                .share();
    }
    /**
     * Every outcome puts the stats panel back and shows the close button again. Success also
     * switches topView to the no-red state and posts a RefreshEvent, which this activity receives
     * in order to load the shared red. Error and cancel show the share bag again.
     */
    final UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            MyToast.show(WalkEndActivity.this, "分享成功");
            EventBus.getDefault().post(new RefreshEvent(true));

            restoreViews();
            if(closeButton !=null){
                closeButton.setVisibility(View.VISIBLE);
            }
            topView.showNoRedState();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            restoreViews();
            if (closeButton != null) {
                closeButton.setVisibility(View.VISIBLE);
            }
            topView.showShareBag();



        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

            restoreViews();
            if (closeButton != null) {
                closeButton.setVisibility(View.VISIBLE);
            }

            topView.showShareBag();

        }
    };

    /**
     * Swaps shareBottomView back out for bottomView. bottomView must not be attached already,
     * because addView throws for a view that already has a parent. Removing shareBottomView when
     * it is not a child does nothing.
     */
    private void restoreViews() {
        if(bottomView!=null) {
            rootLayout.removeView(shareBottomView);
        }
        if(bottomView !=null) {
            rootLayout.addView(bottomView);
        }


    }

    private String captureMapToFile() {
        // rootLayout is measured with unspecified specs and laid out at its measured size, and
        // then its drawing cache is read. If that is null, captureView tries again, and any
        // exception leaves the bitmap null.
        rootLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rootLayout.layout(0, 0, rootLayout.getMeasuredWidth(), rootLayout.getMeasuredHeight());
        rootLayout.buildDrawingCache(true);
        Bitmap returnedBitmap = rootLayout.getDrawingCache();
        if (returnedBitmap == null) {
            try {
                returnedBitmap = captureView(rootLayout);
            } catch (Exception e) {
            }
        }
        // The file name is the MD5 of the current time in milliseconds, so each capture gets its
        // own file in the image directory.
        String saveLoca = ImageUrlBuilder.getImageDir() + Md5Utility.getStringMD5(String.valueOf(System.currentTimeMillis())) + ".jpg";
        File myCaptureFile = new File(saveLoca);
        ImageUrlBuilder.saveBitmap(returnedBitmap, myCaptureFile);
        return saveLoca;
    }

    /*
    截取屏幕
     */
    public static Bitmap captureView(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap returnedBitmap = view.getDrawingCache();
        // A view taller than 600 px is scaled by 600 divided by its width; a 1080 x 1920 view gets
        // a factor of about 0.556.
        if (view.getMeasuredHeight() > 600) {
            returnedBitmap = ImageUrlBuilder.scaleBitmap(returnedBitmap, 600f / view.getMeasuredWidth());
        }
        return returnedBitmap;
    }

    private void loadSharedRed() {
        // Requests the red earned by sharing this walk, using walkId from the intent, and shows
        // the result on the main thread.
        Subscription subscription = ApiManager.getInstance().shareCallback(walkId).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new ResultSubscriber<ShareRed>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onSuccess(ShareRed sharedRedResponse) {
                super.onSuccess(sharedRedResponse);
                showSharedRed(sharedRedResponse);

            }

            @Override
            public void handleFailure(String code, String message) {
                super.handleFailure(code, message);
            }
        });
        addSubscription(subscription);
    }

    /**
     * Posted by shareListener after a successful share; each event sends one shareCallback
     * request.
     */
    public void onEvent(final RefreshEvent event) {

        loadSharedRed();
    }
    private void showSharedRed(ShareRed shareRed) {

        // A red with a null id means there is nothing to show, and getRed itself must not be null.
        // Unlike showRedPacket, this layout goes into changeLayout.
        if (shareRed.getRed().getId() != null ) {

            SharRedFrameLayout shareRedLayout = new SharRedFrameLayout(this, getScreenInfo(), false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            shareRedLayout.setLayoutParams(params);
            shareRedLayout.setRed(shareRed.getRed());
            changeLayout.addView(shareRedLayout);
            shareRedLayout.setDescription(shareRed.getRed().getDescription());
            shareRedLayout.setMoney(shareRed.getRed().getMoney());

            shareRedLayout.playAnimations();
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, MainActivity is started explicitly and this screen
        // finishes.
        super.onBackPressed();
        Intent intent = new Intent(WalkEndActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap, int i) {

    }
}
