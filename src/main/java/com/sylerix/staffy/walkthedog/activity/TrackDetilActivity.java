/*
 * Shows one recorded walk on an AMap map. initData reads the walk id from the launching Intent and
 * fetches the walk through ApiManager; showWalkDetail then fills trackPoints, which the camera,
 * the gradient polyline, the seek-bar marker and the avatar replay all read. FinishTopView and
 * FinishBottmView slide in as summary panels, and tapping the dog head starts a background thread
 * that steps a Glide-built avatar marker along the points through playHandler. A TrackEvent asking
 * to share requests a map screenshot, which is laid over the map so containerLayout can be saved
 * as a JPEG. That file goes to the UMeng share call or to ShareActivity, and a successful share
 * can request a share red and show it. The views that initData looks up must be set before
 * showWalkDetail runs, because showWalkDetail writes to seekBar, finishTopView and
 * containerLayout.
 */
package com.sylerix.staffy.walkthedog.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.autonavi.amap.mapcore.Md5Utility;
import com.sylerix.staffy.walkthedog.customview.CircleImageView;
import com.sylerix.staffy.walkthedog.customview.FinishBottmView;
import com.sylerix.staffy.walkthedog.customview.FinishTopView;
import com.sylerix.staffy.walkthedog.customview.MyToast;
import com.sylerix.staffy.walkthedog.customview.SharBottmView;
import com.sylerix.staffy.walkthedog.customview.SharRedFrameLayout;
import com.sylerix.staffy.walkthedog.model.BaseModel.Red;
import com.sylerix.staffy.walkthedog.model.BaseModel.WalkDataInfo;
import com.sylerix.staffy.walkthedog.model.BaseModel.WalkDog;
import com.sylerix.staffy.walkthedog.model.ColorPhrase;
import com.sylerix.staffy.walkthedog.model.ShareRed;
import com.sylerix.staffy.walkthedog.model.WalkDetail;
import com.sylerix.staffy.walkthedog.model.WalkDetailInfo;
import com.sylerix.walkthedog.R;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.media.UMImage;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import event.RedBagGetEvent;
import event.TrackEvent;

import app.api.ApiManager;
import app.api.ResultSubscriber;

import app.util.ConfigUtil;
import app.util.ImageUrlBuilder;
import app.util.LogUtils;

import de.greenrobot.event.EventBus;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The activity is its own listener: the replay button's click listener, the seek bar's change
 * listener, the map-loaded listener and the map screenshot listener. onClick and onProgressChanged
 * drive seek-bar playback, and onMapScreenShot(Bitmap) drives the share flow.
 */
public class TrackDetilActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, AMap.OnMapLoadedListener, AMap.OnMapScreenShotListener {

    /**
     * Intent extra keys read in initData. The day and year values are expected to carry the
     * characters that initData strips before passing them to finishTopView.
     */
    public static final String TRACK_ID_EXTRA = "track_detail_id";
    public static final String TRACK_DAY_EXTRA = "track_detail_day";
    public static final String TRACK_YEAR_EXTRA = "track_detail_year";


    /**
     * True when no avatar replay thread is running. The dog-head click listener sets it to false,
     * and the replay thread sets it back to true when it reaches the last point.
     */
    private boolean canPlayMarker = true;

    private AMap aMap;
    private MapView mapView;
    private UiSettings uiSettings;
    /**
     * Runs on the main looper. playRunnable is posted here, and onClick pauses playback by calling
     * removeCallbacks on it.
     */
    private Handler handler = new Handler();
    private Button replayButton;
    private SeekBar seekBar;

    private Marker moveMarker;

    private LatLng startPoint = null, endPoint = null, centerPoint = null, extraPoint = null;

    private RelativeLayout finishTopLayout;

    private FrameLayout containerLayout, fmChangeLayout;

    private FrameLayout closeLayout;
    private FinishTopView finishTopView;
    private SharBottmView shareBottomView;
    private FinishBottmView finishBottomView;
    private String canGetShareRed;
    private boolean trackVisible = true;

    /**
     * Holds the polygon that drawMaskPolygon adds under the track line.
     */
    private Polygon maskPolygon;

    private ArrayList<WalkDataInfo> walkDataInfos = new ArrayList<>();
    private List<Color> trackColors = new ArrayList<>();
    /**
     * Points of the walk in recorded order, with index 0 as the start. showWalkDetail appends to
     * the list and does not clear it first. fitTrackBounds, drawTrackLine, showMarkerAt, the
     * replay thread and message 2 of playHandler all index into it.
     */
    private ArrayList<LatLng> trackPoints = new ArrayList<LatLng>();
    private ArrayList<WalkDog> walkDogs = new ArrayList();
    /**
     * Created in onCreate. Each run sends message 1 to playHandler, and that handler reposts it,
     * so the runnable and the handler together form the seek-bar playback loop.
     */
    private Runnable playRunnable;


    private String trackId;

    private String trackDay, trackYear;
    private String dogAnalysis, dogNick;



    /**
     * Created as a field in the activity constructor on the main thread, so its messages are
     * handled on the main looper. Message 1 advances seek-bar playback. Message 2 carries a point
     * index in arg1 and moves dogMarker there, which lets the background replay thread move the
     * marker on the main thread.
     */
    private Handler playHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Playback tick: adds one step to the progress and schedules the next tick 500 ms
            // later. Example with 3 points: max is 3, so from 0 the progress goes 1, 2, 3 at 500
            // ms steps, and at 3 the tick stops reposting.
            if (msg.what == 1) {
                int curProgress = seekBar.getProgress();
                Log.i("aaa", curProgress + "");
                if (curProgress != seekBar.getMax()) {
                    seekBar.setProgress(curProgress + 1);
                    handler.postDelayed(playRunnable, 500);
                } else {
                    Button btn = (Button) findViewById(R.id.replay_btn);

                    // Marks playback as stopped. Since progress now equals max, the next onClick
                    // resets progress to 0 before it plays again.
                    isPaused = true;
                }
            }
            // Sent by the replay thread with arg1 between 1 and size-2. dogMarker is set before
            // that thread can start, because the click listener checks it for null.
            if (msg.what == 2) {
                dogMarker.setPosition(trackPoints.get(msg.arg1));

            }
        }
    };
    /**
     * Created only after Glide has delivered the avatar bitmap in showFinishBottomView, and added
     * hidden. It stays null until then, so a replay tap before that point does nothing.
     */
    private Marker dogMarker = null;
    /**
     * True when no playRunnable tick is pending. onClick toggles it, and message 1 sets it to true
     * at the end of the track.
     */
    private boolean isPaused = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_detil);
        mapView = (MapView) findViewById(R.id.map);
        // The MapView needs its lifecycle calls forwarded from here on, and this call comes before
        // getMap. The matching calls are in onResume, onPause, onSaveInstanceState and onDestroy.
        mapView.onCreate(savedInstanceState);
        // Registers the onEvent methods for TrackEvent and RedBagGetEvent. onDestroy unregisters
        // them, so the two calls must stay paired.
        EventBus.getDefault().register(this);

        // aMap is null on every new instance, so this block runs once per creation and sets up the
        // map-loaded callback.
        if (aMap == null) {
            aMap = mapView.getMap();

            aMap.setOnMapLoadedListener(this);
        }

        uiSettings = aMap.getUiSettings();

        // Uses the navigation map style and hides the built-in zoom buttons. Zoom is driven by the
        // camera moves in showWalkDetail and fitTrackBounds.
        aMap.setMapType(AMap.MAP_TYPE_NAVI);
        uiSettings.setZoomControlsEnabled(false);


        initLayout();

        // The runnable does not touch the seek bar itself. It hands the step to playHandler, which
        // decides whether another tick is needed.
        playRunnable = new Runnable() {
            @Override
            public void run() {
                playHandler.sendMessage(Message.obtain(playHandler, 1));//handler会在这里发送消息给playHandler

            }
        };


    }

    private void initLayout() {

    }

    private void showWalkDetail(final WalkDetailInfo walkDetailInfo) {
        WalkDetail walkDetail = walkDetailInfo.getWalkDetail();
        // Kept in a field because shareListener reads it later and requests a share red only when
        // it is "A". Any other value, as in this check, shows the no-red state. A null value
        // throws on equals.
        canGetShareRed = walkDetailInfo.getWhetherCanGetShareRed();
        if (canGetShareRed.equals("A")) {
            finishTopView.showMoneyBag();

        } else {
            finishTopView.showNoRedState();

        }
        // Each WalkDataInfo becomes one LatLng in the same order. Order matters, because the
        // polyline, the replay and the seek bar all treat list order as walking order.
        for (int i = 0; i < walkDetail.getWalk_data().getData().size(); i++) {
            WalkDataInfo info = walkDetail.getWalk_data().getData().get(i);
            Double lat = info.getLat();
            Double lng = info.getLon();
            trackPoints.add(new LatLng(lat, lng));
        }
        // Max equals the point count, so progress runs from 0 to size. showMarkerAt maps progress
        // p to point p-1. Example with 4 points: progress 1 shows point 0 and progress 4 shows
        // point 3, while 0 leaves the marker where it was.
        seekBar.setMax(trackPoints.size());
        // Starts close on the first point at zoom 17. The later fitTrackBounds call in
        // drawTrackLine then animates out to the whole route.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(trackPoints.get(0), 17));

        // red_num is turned into a String by concatenating it with an empty string, because the
        // panel constructor takes only strings.
        showFinishBottomView(walkDetail.getFormat_duration(), walkDetail.getFormat_mileage(), walkDetail.getRed_money_sum(), walkDetail.getRed_num() + "");


        // Only the first walking dog is used. Its analysis and nick are kept in fields, because
        // onMapScreenShot passes them to the share panel.
        WalkDog walkDog = walkDetail.getWalk_dogs().get(0);
        dogAnalysis = walkDog.getAnalysis();
        dogNick = walkDog.getDog().getNick();
        // The name and comment text views are found by tag inside finishBottomView, so it must
        // have been built by the call above.
        TextView nameText = (TextView) finishBottomView.findViewWithTag("walk_finish_name");
        nameText.setText(dogNick);

        TextView dogComment = (TextView) finishBottomView.findViewWithTag("walk_finish_evaluate");
        String dogNickWithBrace = "{" + dogNick + "}";
        // The nick is wrapped in braces so ColorPhrase draws it in the inner color and the rest of
        // the text in the outer color. Example: nick "Max" and analysis "Max walked well" give
        // "{Max} walked well". replace takes the nick literally, so characters such as . or ( in a
        // nick are matched as themselves.
        String comment = dogAnalysis.replace(dogNick, dogNickWithBrace);
        // withSeparator("{}") makes ColorPhrase treat text between { and } as the inner part. This
        // is why the nick was wrapped just above.
        dogComment.setText(ColorPhrase.from(comment).withSeparator("{}")
                .innerColor(getResources().getColor(R.color.main_font_orgen))
                .outerColor(getResources().getColor(R.color.finish_tv_font_color))
                .format());


        // The line and the mask are added 900 ms after the data arrives, using a new main-thread
        // Handler. fitTrackBounds runs in the same step, so the camera moves from the zoom-17
        // start view to the whole route at that moment.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                drawTrackLine();
            }
        }, 900);


    }

    /**
     * Builds the colour list for the gradient polyline. It climbs from track_line_1 to
     * track_line_73 and falls back to track_line_1, and does this three times, giving 3 × (73 +
     * 73) = 438 entries. The list is handed to colorValues with useGradient on, so the line shifts
     * through the palette and back along its length. The mask is drawn first and the camera is
     * fitted before the line is added.
     */
    private void drawTrackLine() {
        List<Integer> patterns = new ArrayList<>();
        // Start of the first rising run. Each cycle repeats track_line_73 at its peak and
        // track_line_1 at its trough, so the colour stays the same for two neighbouring entries at
        // each turn.
        patterns.add(getResources().getColor(R.color.track_line_1));
        patterns.add(getResources().getColor(R.color.track_line_2));
        patterns.add(getResources().getColor(R.color.track_line_3));
        patterns.add(getResources().getColor(R.color.track_line_4));
        patterns.add(getResources().getColor(R.color.track_line_5));
        patterns.add(getResources().getColor(R.color.track_line_6));
        patterns.add(getResources().getColor(R.color.track_line_7));
        patterns.add(getResources().getColor(R.color.track_line_8));
        patterns.add(getResources().getColor(R.color.track_line_9));
        patterns.add(getResources().getColor(R.color.track_line_10));
        patterns.add(getResources().getColor(R.color.track_line_11));
        patterns.add(getResources().getColor(R.color.track_line_12));
        patterns.add(getResources().getColor(R.color.track_line_13));
        patterns.add(getResources().getColor(R.color.track_line_14));
        patterns.add(getResources().getColor(R.color.track_line_15));
        patterns.add(getResources().getColor(R.color.track_line_16));
        patterns.add(getResources().getColor(R.color.track_line_17));
        patterns.add(getResources().getColor(R.color.track_line_18));
        patterns.add(getResources().getColor(R.color.track_line_19));
        patterns.add(getResources().getColor(R.color.track_line_20));
        patterns.add(getResources().getColor(R.color.track_line_21));
        patterns.add(getResources().getColor(R.color.track_line_22));
        patterns.add(getResources().getColor(R.color.track_line_23));
        patterns.add(getResources().getColor(R.color.track_line_24));
        patterns.add(getResources().getColor(R.color.track_line_25));
        patterns.add(getResources().getColor(R.color.track_line_26));
        patterns.add(getResources().getColor(R.color.track_line_27));
        patterns.add(getResources().getColor(R.color.track_line_28));
        patterns.add(getResources().getColor(R.color.track_line_29));
        patterns.add(getResources().getColor(R.color.track_line_30));
        patterns.add(getResources().getColor(R.color.track_line_31));
        patterns.add(getResources().getColor(R.color.track_line_32));
        patterns.add(getResources().getColor(R.color.track_line_33));
        patterns.add(getResources().getColor(R.color.track_line_34));
        patterns.add(getResources().getColor(R.color.track_line_35));
        patterns.add(getResources().getColor(R.color.track_line_36));
        patterns.add(getResources().getColor(R.color.track_line_37));
        patterns.add(getResources().getColor(R.color.track_line_38));
        patterns.add(getResources().getColor(R.color.track_line_39));
        patterns.add(getResources().getColor(R.color.track_line_40));
        patterns.add(getResources().getColor(R.color.track_line_41));
        patterns.add(getResources().getColor(R.color.track_line_42));
        patterns.add(getResources().getColor(R.color.track_line_43));
        patterns.add(getResources().getColor(R.color.track_line_44));
        patterns.add(getResources().getColor(R.color.track_line_45));
        patterns.add(getResources().getColor(R.color.track_line_46));
        patterns.add(getResources().getColor(R.color.track_line_47));
        patterns.add(getResources().getColor(R.color.track_line_48));
        patterns.add(getResources().getColor(R.color.track_line_49));
        patterns.add(getResources().getColor(R.color.track_line_50));
        patterns.add(getResources().getColor(R.color.track_line_51));
        patterns.add(getResources().getColor(R.color.track_line_52));
        patterns.add(getResources().getColor(R.color.track_line_53));
        patterns.add(getResources().getColor(R.color.track_line_54));
        patterns.add(getResources().getColor(R.color.track_line_55));
        patterns.add(getResources().getColor(R.color.track_line_56));
        patterns.add(getResources().getColor(R.color.track_line_57));
        patterns.add(getResources().getColor(R.color.track_line_58));
        patterns.add(getResources().getColor(R.color.track_line_59));
        patterns.add(getResources().getColor(R.color.track_line_60));
        patterns.add(getResources().getColor(R.color.track_line_61));
        patterns.add(getResources().getColor(R.color.track_line_62));
        patterns.add(getResources().getColor(R.color.track_line_63));
        patterns.add(getResources().getColor(R.color.track_line_64));
        patterns.add(getResources().getColor(R.color.track_line_65));
        patterns.add(getResources().getColor(R.color.track_line_66));
        patterns.add(getResources().getColor(R.color.track_line_67));
        patterns.add(getResources().getColor(R.color.track_line_68));
        patterns.add(getResources().getColor(R.color.track_line_69));
        patterns.add(getResources().getColor(R.color.track_line_70));
        patterns.add(getResources().getColor(R.color.track_line_71));
        patterns.add(getResources().getColor(R.color.track_line_72));
        patterns.add(getResources().getColor(R.color.track_line_73));
        patterns.add(getResources().getColor(R.color.track_line_73));
        patterns.add(getResources().getColor(R.color.track_line_72));
        patterns.add(getResources().getColor(R.color.track_line_71));
        patterns.add(getResources().getColor(R.color.track_line_70));
        patterns.add(getResources().getColor(R.color.track_line_69));
        patterns.add(getResources().getColor(R.color.track_line_68));
        patterns.add(getResources().getColor(R.color.track_line_67));
        patterns.add(getResources().getColor(R.color.track_line_66));

        patterns.add(getResources().getColor(R.color.track_line_65));
        patterns.add(getResources().getColor(R.color.track_line_64));
        patterns.add(getResources().getColor(R.color.track_line_63));
        patterns.add(getResources().getColor(R.color.track_line_62));
        patterns.add(getResources().getColor(R.color.track_line_61));
        patterns.add(getResources().getColor(R.color.track_line_60));
        patterns.add(getResources().getColor(R.color.track_line_59));
        patterns.add(getResources().getColor(R.color.track_line_58));
        patterns.add(getResources().getColor(R.color.track_line_57));
        patterns.add(getResources().getColor(R.color.track_line_56));
        patterns.add(getResources().getColor(R.color.track_line_55));
        patterns.add(getResources().getColor(R.color.track_line_54));
        patterns.add(getResources().getColor(R.color.track_line_53));
        patterns.add(getResources().getColor(R.color.track_line_52));
        patterns.add(getResources().getColor(R.color.track_line_51));
        patterns.add(getResources().getColor(R.color.track_line_50));
        patterns.add(getResources().getColor(R.color.track_line_49));
        patterns.add(getResources().getColor(R.color.track_line_48));
        patterns.add(getResources().getColor(R.color.track_line_47));
        patterns.add(getResources().getColor(R.color.track_line_46));
        patterns.add(getResources().getColor(R.color.track_line_45));
        patterns.add(getResources().getColor(R.color.track_line_44));
        patterns.add(getResources().getColor(R.color.track_line_43));
        patterns.add(getResources().getColor(R.color.track_line_42));
        patterns.add(getResources().getColor(R.color.track_line_41));

        patterns.add(getResources().getColor(R.color.track_line_40));
        patterns.add(getResources().getColor(R.color.track_line_39));
        patterns.add(getResources().getColor(R.color.track_line_38));
        patterns.add(getResources().getColor(R.color.track_line_37));
        patterns.add(getResources().getColor(R.color.track_line_36));
        patterns.add(getResources().getColor(R.color.track_line_35));
        patterns.add(getResources().getColor(R.color.track_line_34));
        patterns.add(getResources().getColor(R.color.track_line_33));
        patterns.add(getResources().getColor(R.color.track_line_32));
        patterns.add(getResources().getColor(R.color.track_line_31));
        patterns.add(getResources().getColor(R.color.track_line_30));
        patterns.add(getResources().getColor(R.color.track_line_29));
        patterns.add(getResources().getColor(R.color.track_line_28));
        patterns.add(getResources().getColor(R.color.track_line_27));
        patterns.add(getResources().getColor(R.color.track_line_26));
        patterns.add(getResources().getColor(R.color.track_line_25));
        patterns.add(getResources().getColor(R.color.track_line_24));
        patterns.add(getResources().getColor(R.color.track_line_23));
        patterns.add(getResources().getColor(R.color.track_line_22));
        patterns.add(getResources().getColor(R.color.track_line_21));
        patterns.add(getResources().getColor(R.color.track_line_20));
        patterns.add(getResources().getColor(R.color.track_line_19));
        patterns.add(getResources().getColor(R.color.track_line_18));
        patterns.add(getResources().getColor(R.color.track_line_17));
        patterns.add(getResources().getColor(R.color.track_line_16));
        patterns.add(getResources().getColor(R.color.track_line_15));
        patterns.add(getResources().getColor(R.color.track_line_14));
        patterns.add(getResources().getColor(R.color.track_line_13));
        patterns.add(getResources().getColor(R.color.track_line_12));
        patterns.add(getResources().getColor(R.color.track_line_11));
        patterns.add(getResources().getColor(R.color.track_line_10));
        patterns.add(getResources().getColor(R.color.track_line_9));
        patterns.add(getResources().getColor(R.color.track_line_8));
        patterns.add(getResources().getColor(R.color.track_line_7));
        patterns.add(getResources().getColor(R.color.track_line_6));
        patterns.add(getResources().getColor(R.color.track_line_5));
        patterns.add(getResources().getColor(R.color.track_line_4));
        patterns.add(getResources().getColor(R.color.track_line_3));
        patterns.add(getResources().getColor(R.color.track_line_2));
        patterns.add(getResources().getColor(R.color.track_line_1));


        // Second up-and-down cycle, identical in content to the first.
        patterns.add(getResources().getColor(R.color.track_line_1));
        patterns.add(getResources().getColor(R.color.track_line_2));
        patterns.add(getResources().getColor(R.color.track_line_3));
        patterns.add(getResources().getColor(R.color.track_line_4));
        patterns.add(getResources().getColor(R.color.track_line_5));
        patterns.add(getResources().getColor(R.color.track_line_6));
        patterns.add(getResources().getColor(R.color.track_line_7));
        patterns.add(getResources().getColor(R.color.track_line_8));
        patterns.add(getResources().getColor(R.color.track_line_9));
        patterns.add(getResources().getColor(R.color.track_line_10));
        patterns.add(getResources().getColor(R.color.track_line_11));
        patterns.add(getResources().getColor(R.color.track_line_12));
        patterns.add(getResources().getColor(R.color.track_line_13));
        patterns.add(getResources().getColor(R.color.track_line_14));
        patterns.add(getResources().getColor(R.color.track_line_15));
        patterns.add(getResources().getColor(R.color.track_line_16));
        patterns.add(getResources().getColor(R.color.track_line_17));
        patterns.add(getResources().getColor(R.color.track_line_18));
        patterns.add(getResources().getColor(R.color.track_line_19));
        patterns.add(getResources().getColor(R.color.track_line_20));
        patterns.add(getResources().getColor(R.color.track_line_21));
        patterns.add(getResources().getColor(R.color.track_line_22));
        patterns.add(getResources().getColor(R.color.track_line_23));
        patterns.add(getResources().getColor(R.color.track_line_24));
        patterns.add(getResources().getColor(R.color.track_line_25));
        patterns.add(getResources().getColor(R.color.track_line_26));
        patterns.add(getResources().getColor(R.color.track_line_27));
        patterns.add(getResources().getColor(R.color.track_line_28));
        patterns.add(getResources().getColor(R.color.track_line_29));
        patterns.add(getResources().getColor(R.color.track_line_30));
        patterns.add(getResources().getColor(R.color.track_line_31));
        patterns.add(getResources().getColor(R.color.track_line_32));
        patterns.add(getResources().getColor(R.color.track_line_33));
        patterns.add(getResources().getColor(R.color.track_line_34));
        patterns.add(getResources().getColor(R.color.track_line_35));
        patterns.add(getResources().getColor(R.color.track_line_36));
        patterns.add(getResources().getColor(R.color.track_line_37));
        patterns.add(getResources().getColor(R.color.track_line_38));
        patterns.add(getResources().getColor(R.color.track_line_39));
        patterns.add(getResources().getColor(R.color.track_line_40));
        patterns.add(getResources().getColor(R.color.track_line_41));
        patterns.add(getResources().getColor(R.color.track_line_42));
        patterns.add(getResources().getColor(R.color.track_line_43));
        patterns.add(getResources().getColor(R.color.track_line_44));
        patterns.add(getResources().getColor(R.color.track_line_45));
        patterns.add(getResources().getColor(R.color.track_line_46));
        patterns.add(getResources().getColor(R.color.track_line_47));
        patterns.add(getResources().getColor(R.color.track_line_48));
        patterns.add(getResources().getColor(R.color.track_line_49));
        patterns.add(getResources().getColor(R.color.track_line_50));
        patterns.add(getResources().getColor(R.color.track_line_51));
        patterns.add(getResources().getColor(R.color.track_line_52));
        patterns.add(getResources().getColor(R.color.track_line_53));
        patterns.add(getResources().getColor(R.color.track_line_54));
        patterns.add(getResources().getColor(R.color.track_line_55));
        patterns.add(getResources().getColor(R.color.track_line_56));
        patterns.add(getResources().getColor(R.color.track_line_57));
        patterns.add(getResources().getColor(R.color.track_line_58));
        patterns.add(getResources().getColor(R.color.track_line_59));
        patterns.add(getResources().getColor(R.color.track_line_60));
        patterns.add(getResources().getColor(R.color.track_line_61));
        patterns.add(getResources().getColor(R.color.track_line_62));
        patterns.add(getResources().getColor(R.color.track_line_63));
        patterns.add(getResources().getColor(R.color.track_line_64));
        patterns.add(getResources().getColor(R.color.track_line_65));
        patterns.add(getResources().getColor(R.color.track_line_66));
        patterns.add(getResources().getColor(R.color.track_line_67));
        patterns.add(getResources().getColor(R.color.track_line_68));
        patterns.add(getResources().getColor(R.color.track_line_69));
        patterns.add(getResources().getColor(R.color.track_line_70));
        patterns.add(getResources().getColor(R.color.track_line_71));
        patterns.add(getResources().getColor(R.color.track_line_72));
        patterns.add(getResources().getColor(R.color.track_line_73));
        patterns.add(getResources().getColor(R.color.track_line_73));
        patterns.add(getResources().getColor(R.color.track_line_72));
        patterns.add(getResources().getColor(R.color.track_line_71));
        patterns.add(getResources().getColor(R.color.track_line_70));
        patterns.add(getResources().getColor(R.color.track_line_69));
        patterns.add(getResources().getColor(R.color.track_line_68));
        patterns.add(getResources().getColor(R.color.track_line_67));
        patterns.add(getResources().getColor(R.color.track_line_66));

        patterns.add(getResources().getColor(R.color.track_line_65));
        patterns.add(getResources().getColor(R.color.track_line_64));
        patterns.add(getResources().getColor(R.color.track_line_63));
        patterns.add(getResources().getColor(R.color.track_line_62));
        patterns.add(getResources().getColor(R.color.track_line_61));
        patterns.add(getResources().getColor(R.color.track_line_60));
        patterns.add(getResources().getColor(R.color.track_line_59));
        patterns.add(getResources().getColor(R.color.track_line_58));
        patterns.add(getResources().getColor(R.color.track_line_57));
        patterns.add(getResources().getColor(R.color.track_line_56));
        patterns.add(getResources().getColor(R.color.track_line_55));
        patterns.add(getResources().getColor(R.color.track_line_54));
        patterns.add(getResources().getColor(R.color.track_line_53));
        patterns.add(getResources().getColor(R.color.track_line_52));
        patterns.add(getResources().getColor(R.color.track_line_51));
        patterns.add(getResources().getColor(R.color.track_line_50));
        patterns.add(getResources().getColor(R.color.track_line_49));
        patterns.add(getResources().getColor(R.color.track_line_48));
        patterns.add(getResources().getColor(R.color.track_line_47));
        patterns.add(getResources().getColor(R.color.track_line_46));
        patterns.add(getResources().getColor(R.color.track_line_45));
        patterns.add(getResources().getColor(R.color.track_line_44));
        patterns.add(getResources().getColor(R.color.track_line_43));
        patterns.add(getResources().getColor(R.color.track_line_42));
        patterns.add(getResources().getColor(R.color.track_line_41));

        patterns.add(getResources().getColor(R.color.track_line_40));
        patterns.add(getResources().getColor(R.color.track_line_39));
        patterns.add(getResources().getColor(R.color.track_line_38));
        patterns.add(getResources().getColor(R.color.track_line_37));
        patterns.add(getResources().getColor(R.color.track_line_36));
        patterns.add(getResources().getColor(R.color.track_line_35));
        patterns.add(getResources().getColor(R.color.track_line_34));
        patterns.add(getResources().getColor(R.color.track_line_33));
        patterns.add(getResources().getColor(R.color.track_line_32));
        patterns.add(getResources().getColor(R.color.track_line_31));
        patterns.add(getResources().getColor(R.color.track_line_30));
        patterns.add(getResources().getColor(R.color.track_line_29));
        patterns.add(getResources().getColor(R.color.track_line_28));
        patterns.add(getResources().getColor(R.color.track_line_27));
        patterns.add(getResources().getColor(R.color.track_line_26));
        patterns.add(getResources().getColor(R.color.track_line_25));
        patterns.add(getResources().getColor(R.color.track_line_24));
        patterns.add(getResources().getColor(R.color.track_line_23));
        patterns.add(getResources().getColor(R.color.track_line_22));
        patterns.add(getResources().getColor(R.color.track_line_21));
        patterns.add(getResources().getColor(R.color.track_line_20));
        patterns.add(getResources().getColor(R.color.track_line_19));
        patterns.add(getResources().getColor(R.color.track_line_18));
        patterns.add(getResources().getColor(R.color.track_line_17));
        patterns.add(getResources().getColor(R.color.track_line_16));
        patterns.add(getResources().getColor(R.color.track_line_15));
        patterns.add(getResources().getColor(R.color.track_line_14));
        patterns.add(getResources().getColor(R.color.track_line_13));
        patterns.add(getResources().getColor(R.color.track_line_12));
        patterns.add(getResources().getColor(R.color.track_line_11));
        patterns.add(getResources().getColor(R.color.track_line_10));
        patterns.add(getResources().getColor(R.color.track_line_9));
        patterns.add(getResources().getColor(R.color.track_line_8));
        patterns.add(getResources().getColor(R.color.track_line_7));
        patterns.add(getResources().getColor(R.color.track_line_6));
        patterns.add(getResources().getColor(R.color.track_line_5));
        patterns.add(getResources().getColor(R.color.track_line_4));
        patterns.add(getResources().getColor(R.color.track_line_3));
        patterns.add(getResources().getColor(R.color.track_line_2));
        patterns.add(getResources().getColor(R.color.track_line_1));


        // Third and last up-and-down cycle.
        patterns.add(getResources().getColor(R.color.track_line_1));
        patterns.add(getResources().getColor(R.color.track_line_2));
        patterns.add(getResources().getColor(R.color.track_line_3));
        patterns.add(getResources().getColor(R.color.track_line_4));
        patterns.add(getResources().getColor(R.color.track_line_5));
        patterns.add(getResources().getColor(R.color.track_line_6));
        patterns.add(getResources().getColor(R.color.track_line_7));
        patterns.add(getResources().getColor(R.color.track_line_8));
        patterns.add(getResources().getColor(R.color.track_line_9));
        patterns.add(getResources().getColor(R.color.track_line_10));
        patterns.add(getResources().getColor(R.color.track_line_11));
        patterns.add(getResources().getColor(R.color.track_line_12));
        patterns.add(getResources().getColor(R.color.track_line_13));
        patterns.add(getResources().getColor(R.color.track_line_14));
        patterns.add(getResources().getColor(R.color.track_line_15));
        patterns.add(getResources().getColor(R.color.track_line_16));
        patterns.add(getResources().getColor(R.color.track_line_17));
        patterns.add(getResources().getColor(R.color.track_line_18));
        patterns.add(getResources().getColor(R.color.track_line_19));
        patterns.add(getResources().getColor(R.color.track_line_20));
        patterns.add(getResources().getColor(R.color.track_line_21));
        patterns.add(getResources().getColor(R.color.track_line_22));
        patterns.add(getResources().getColor(R.color.track_line_23));
        patterns.add(getResources().getColor(R.color.track_line_24));
        patterns.add(getResources().getColor(R.color.track_line_25));
        patterns.add(getResources().getColor(R.color.track_line_26));
        patterns.add(getResources().getColor(R.color.track_line_27));
        patterns.add(getResources().getColor(R.color.track_line_28));
        patterns.add(getResources().getColor(R.color.track_line_29));
        patterns.add(getResources().getColor(R.color.track_line_30));
        patterns.add(getResources().getColor(R.color.track_line_31));
        patterns.add(getResources().getColor(R.color.track_line_32));
        patterns.add(getResources().getColor(R.color.track_line_33));
        patterns.add(getResources().getColor(R.color.track_line_34));
        patterns.add(getResources().getColor(R.color.track_line_35));
        patterns.add(getResources().getColor(R.color.track_line_36));
        patterns.add(getResources().getColor(R.color.track_line_37));
        patterns.add(getResources().getColor(R.color.track_line_38));
        patterns.add(getResources().getColor(R.color.track_line_39));
        patterns.add(getResources().getColor(R.color.track_line_40));
        patterns.add(getResources().getColor(R.color.track_line_41));
        patterns.add(getResources().getColor(R.color.track_line_42));
        patterns.add(getResources().getColor(R.color.track_line_43));
        patterns.add(getResources().getColor(R.color.track_line_44));
        patterns.add(getResources().getColor(R.color.track_line_45));
        patterns.add(getResources().getColor(R.color.track_line_46));
        patterns.add(getResources().getColor(R.color.track_line_47));
        patterns.add(getResources().getColor(R.color.track_line_48));
        patterns.add(getResources().getColor(R.color.track_line_49));
        patterns.add(getResources().getColor(R.color.track_line_50));
        patterns.add(getResources().getColor(R.color.track_line_51));
        patterns.add(getResources().getColor(R.color.track_line_52));
        patterns.add(getResources().getColor(R.color.track_line_53));
        patterns.add(getResources().getColor(R.color.track_line_54));
        patterns.add(getResources().getColor(R.color.track_line_55));
        patterns.add(getResources().getColor(R.color.track_line_56));
        patterns.add(getResources().getColor(R.color.track_line_57));
        patterns.add(getResources().getColor(R.color.track_line_58));
        patterns.add(getResources().getColor(R.color.track_line_59));
        patterns.add(getResources().getColor(R.color.track_line_60));
        patterns.add(getResources().getColor(R.color.track_line_61));
        patterns.add(getResources().getColor(R.color.track_line_62));
        patterns.add(getResources().getColor(R.color.track_line_63));
        patterns.add(getResources().getColor(R.color.track_line_64));
        patterns.add(getResources().getColor(R.color.track_line_65));
        patterns.add(getResources().getColor(R.color.track_line_66));
        patterns.add(getResources().getColor(R.color.track_line_67));
        patterns.add(getResources().getColor(R.color.track_line_68));
        patterns.add(getResources().getColor(R.color.track_line_69));
        patterns.add(getResources().getColor(R.color.track_line_70));
        patterns.add(getResources().getColor(R.color.track_line_71));
        patterns.add(getResources().getColor(R.color.track_line_72));
        patterns.add(getResources().getColor(R.color.track_line_73));
        patterns.add(getResources().getColor(R.color.track_line_73));
        patterns.add(getResources().getColor(R.color.track_line_72));
        patterns.add(getResources().getColor(R.color.track_line_71));
        patterns.add(getResources().getColor(R.color.track_line_70));
        patterns.add(getResources().getColor(R.color.track_line_69));
        patterns.add(getResources().getColor(R.color.track_line_68));
        patterns.add(getResources().getColor(R.color.track_line_67));
        patterns.add(getResources().getColor(R.color.track_line_66));

        patterns.add(getResources().getColor(R.color.track_line_65));
        patterns.add(getResources().getColor(R.color.track_line_64));
        patterns.add(getResources().getColor(R.color.track_line_63));
        patterns.add(getResources().getColor(R.color.track_line_62));
        patterns.add(getResources().getColor(R.color.track_line_61));
        patterns.add(getResources().getColor(R.color.track_line_60));
        patterns.add(getResources().getColor(R.color.track_line_59));
        patterns.add(getResources().getColor(R.color.track_line_58));
        patterns.add(getResources().getColor(R.color.track_line_57));
        patterns.add(getResources().getColor(R.color.track_line_56));
        patterns.add(getResources().getColor(R.color.track_line_55));
        patterns.add(getResources().getColor(R.color.track_line_54));
        patterns.add(getResources().getColor(R.color.track_line_53));
        patterns.add(getResources().getColor(R.color.track_line_52));
        patterns.add(getResources().getColor(R.color.track_line_51));
        patterns.add(getResources().getColor(R.color.track_line_50));
        patterns.add(getResources().getColor(R.color.track_line_49));
        patterns.add(getResources().getColor(R.color.track_line_48));
        patterns.add(getResources().getColor(R.color.track_line_47));
        patterns.add(getResources().getColor(R.color.track_line_46));
        patterns.add(getResources().getColor(R.color.track_line_45));
        patterns.add(getResources().getColor(R.color.track_line_44));
        patterns.add(getResources().getColor(R.color.track_line_43));
        patterns.add(getResources().getColor(R.color.track_line_42));
        patterns.add(getResources().getColor(R.color.track_line_41));

        patterns.add(getResources().getColor(R.color.track_line_40));
        patterns.add(getResources().getColor(R.color.track_line_39));
        patterns.add(getResources().getColor(R.color.track_line_38));
        patterns.add(getResources().getColor(R.color.track_line_37));
        patterns.add(getResources().getColor(R.color.track_line_36));
        patterns.add(getResources().getColor(R.color.track_line_35));
        patterns.add(getResources().getColor(R.color.track_line_34));
        patterns.add(getResources().getColor(R.color.track_line_33));
        patterns.add(getResources().getColor(R.color.track_line_32));
        patterns.add(getResources().getColor(R.color.track_line_31));
        patterns.add(getResources().getColor(R.color.track_line_30));
        patterns.add(getResources().getColor(R.color.track_line_29));
        patterns.add(getResources().getColor(R.color.track_line_28));
        patterns.add(getResources().getColor(R.color.track_line_27));
        patterns.add(getResources().getColor(R.color.track_line_26));
        patterns.add(getResources().getColor(R.color.track_line_25));
        patterns.add(getResources().getColor(R.color.track_line_24));
        patterns.add(getResources().getColor(R.color.track_line_23));
        patterns.add(getResources().getColor(R.color.track_line_22));
        patterns.add(getResources().getColor(R.color.track_line_21));
        patterns.add(getResources().getColor(R.color.track_line_20));
        patterns.add(getResources().getColor(R.color.track_line_19));
        patterns.add(getResources().getColor(R.color.track_line_18));
        patterns.add(getResources().getColor(R.color.track_line_17));
        patterns.add(getResources().getColor(R.color.track_line_16));
        patterns.add(getResources().getColor(R.color.track_line_15));
        patterns.add(getResources().getColor(R.color.track_line_14));
        patterns.add(getResources().getColor(R.color.track_line_13));
        patterns.add(getResources().getColor(R.color.track_line_12));
        patterns.add(getResources().getColor(R.color.track_line_11));
        patterns.add(getResources().getColor(R.color.track_line_10));
        patterns.add(getResources().getColor(R.color.track_line_9));
        patterns.add(getResources().getColor(R.color.track_line_8));
        patterns.add(getResources().getColor(R.color.track_line_7));
        patterns.add(getResources().getColor(R.color.track_line_6));
        patterns.add(getResources().getColor(R.color.track_line_5));
        patterns.add(getResources().getColor(R.color.track_line_4));
        patterns.add(getResources().getColor(R.color.track_line_3));
        patterns.add(getResources().getColor(R.color.track_line_2));
        patterns.add(getResources().getColor(R.color.track_line_1));


        // The mask polygon has zIndex 10 and the line zIndex 200, so the line is drawn above the
        // mask whatever order they are added in.
        drawMaskPolygon();
        fitTrackBounds();
        LogUtils.logDebug("bounds!!!");
        PolylineOptions options = new PolylineOptions();
        // addAll takes the whole trackPoints list at this moment. Points added later would not
        // appear on this line.
        options.addAll(trackPoints);
        // Width 30 and zIndex 200, which is also above the avatar marker's zIndex of 90.
        options.visible(true).width(30).zIndex(200);
        options.colorValues(patterns);
        options.useGradient(true);
        aMap.addPolyline(options);


    }


    /**
     * Builds the bottom summary panel from the formatted strings and slides it up into place.
     * After 1000 ms, fmChangeLayout gets a 470 bottom margin so the area above the panel no longer
     * reaches under it. It also creates dogMarker once, and wires the dog-head tap that replays
     * the walk with that marker.
     */
    private void showFinishBottomView(String duration, String distance, String moneyNum, String redNum) {
        finishBottomView = new FinishBottmView(TrackDetilActivity.this,
                duration, distance, moneyNum, redNum,
                getScreenInfo());
        // Panel height is adaptSize(550), pinned to the bottom of containerLayout.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, adaptSize(550));
        layoutParams.gravity = Gravity.BOTTOM;
        finishBottomView.setLayoutParams(layoutParams);
        containerLayout.addView(finishBottomView);

        // Starts adaptSize(1100) below its final place and slides up over 1000 ms after a 500 ms
        // offset, so it arrives 1500 ms after this call.
        TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f,
                adaptSize(1100), 0f);
        animation.setDuration(1000);
        animation.setStartOffset(500);
        finishBottomView.startAnimation(animation);
        // Runs 1000 ms later, before the 1500 ms slide ends. fmChangeLayout is given full size
        // with a bottom margin of adaptSize(470), which is smaller than the panel's 550 height.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                layoutParams.bottomMargin = adaptSize(470);
                fmChangeLayout.setLayoutParams(layoutParams);
            }
        }, 1000);

        // Guards against building a second marker if this method runs again. The marker is created
        // inside the Glide callback, so it can still be null here after a first call whose image
        // has not yet loaded.
        if (dogMarker == null) {
            final MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.setFlat(false);
            // Anchor (0.5, 0.7) sets the horizontal centre at 70% down the icon as the point
            // placed on the track. zIndex is set twice, and the later call, 90, is the value left
            // in the options.
            markerOptions.anchor(0.5f, 0.7f);
            markerOptions.zIndex(25);
            markerOptions.setInfoWindowOffset(190, 300);
            markerOptions.zIndex(90);
            // The marker starts at the first point. The replay moves it from index 1 onward
            // through message 2.
            markerOptions.position(trackPoints.get(0));

            // The avatar key comes from saved config, and the URL is built for a size of
            // adaptSize(100).
            String dogAvatar = ConfigUtil.getString(TrackDetilActivity.this, "dog_avatar");
            String url = ImageUrlBuilder.build(TrackDetilActivity.this, dogAvatar, adaptSize(100));


            // Glide loads asynchronously and calls onResourceReady on the main thread. If the
            // image never arrives, dogMarker stays null and the replay tap does nothing.
            Glide.with(TrackDetilActivity.this)
                    .load(url)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // Stacks three layers in one FrameLayout: a 30×10 shadow at the bottom
                            // centre, the 106×125 my_dog frame in the centre, and the avatar
                            // cropped to an 85×85 circle inside a 106×106 holder. The 35 bottom
                            // padding lifts the stack above the shadow area.
                            FrameLayout framelayout = new FrameLayout(TrackDetilActivity.this);
                            final ImageView pointImage = new ImageView(TrackDetilActivity.this);
                            ImageView shadow = new ImageView(TrackDetilActivity.this);
                            FrameLayout.LayoutParams shadowParams = new FrameLayout.LayoutParams(adaptSize(30),
                                    adaptSize(10));
                            shadowParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                            shadow.setLayoutParams(shadowParams);
                            shadow.setImageResource(R.drawable.man_bot);
                            framelayout.addView(shadow);
                            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(adaptSize(106),
                                    adaptSize(125));
                            layoutParams.gravity = Gravity.CENTER;
                            pointImage.setImageResource(R.mipmap.my_dog);
                            pointImage.setLayoutParams(layoutParams);
                            pointImage.setPadding(0, 0, 0, adaptSize(5));
                            framelayout.addView(pointImage);

                            FrameLayout dogHeadBg = new FrameLayout(TrackDetilActivity.this);
                            dogHeadBg.setLayoutParams(new FrameLayout.LayoutParams(adaptSize(106), adaptSize(106)));

                            CircleImageView circleImageView = new CircleImageView(TrackDetilActivity.this);
                            FrameLayout.LayoutParams circleLayoutParams = new FrameLayout.LayoutParams(adaptSize(85),
                                    adaptSize(85));
                            circleLayoutParams.gravity = Gravity.CENTER;
                            circleImageView.setLayoutParams(circleLayoutParams);
                            circleImageView.setImageBitmap(resource);
                            dogHeadBg.addView(circleImageView);
                            framelayout.addView(dogHeadBg);
                            framelayout.setPadding(0, 0, 0, adaptSize(35));
                            // fromView renders the assembled view into a bitmap for the icon, so
                            // later changes to these views do not change the marker.
                            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(framelayout);
                            markerOptions.icon(descriptor);
                            dogMarker = aMap.addMarker(markerOptions);
                            // Added hidden. The dog-head click listener shows it when a replay
                            // starts, and the replay thread hides it at the last point.
                            dogMarker.setVisible(false);


                        }
                    });
        }
        // The tap target is the head frame inside finishBottomView, looked up by id after the
        // panel has been created above.
        FrameLayout dogHeadFrame = (FrameLayout) finishBottomView.findViewById(R.id.finish_fm_head_bg);
        dogHeadFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // canPlayMarker stops a second tap from starting another replay thread while one
                // is running. The thread sets it back to true at the end. A tap before the avatar
                // has loaded does nothing, since dogMarker is still null.
                if (canPlayMarker == true && dogMarker != null) {
                    dogMarker.setVisible(true);
                    canPlayMarker = false;
                    // Runs on its own thread and sleeps 200 ms before each step, so each point is
                    // shown for about 200 ms. Index 0 is skipped because the marker already starts
                    // there. The last index hides the marker and frees canPlayMarker. Example with
                    // 5 points: indices 1, 2 and 3 are sent as message 2, and index 4 ends the
                    // run.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < trackPoints.size(); i++) {
                                if (i == 0) {
                                    continue;
                                }
                                if (i == trackPoints.size() - 1) {
                                    if (dogMarker!=null){
                                        dogMarker.setVisible(false);
                                    }
                                    canPlayMarker = true;
                                    continue;
                                } else {
                                    if (dogMarker!=null){
                                        try {
                                            Thread.sleep(200);
                                            // The position change goes through playHandler rather
                                            // than being set here, so the marker moves on the main
                                            // thread.
                                            Message changeMarkerMsg = new Message();
                                            changeMarkerMsg.what = 2;
                                            changeMarkerMsg.arg1 = i;
                                            playHandler.sendMessage(changeMarkerMsg);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }

                                    }



                                }
                            }
                        }
                    }).start();

                }
            }
        });
    }

    /**
     * Draws a plain my_dog marker for seek-bar position index. The previous one is destroyed
     * first, so only one seek-bar marker is on the map at a time. index must be between 1 and
     * trackPoints.size(), because it reads point index-1.
     */
    private void showMarkerAt(int index) {
        if (moveMarker != null) {
            moveMarker.destroy();
        }
        LatLng latlng = trackPoints.get(index - 1);


        MarkerOptions options = new MarkerOptions();
        // Anchor (0.5, 0.5) centres the icon on the point. It is independent of dogMarker, which
        // the replay thread uses.
        options.position(latlng).visible(true).draggable(false).
                icon(BitmapDescriptorFactory.fromResource(R.mipmap.my_dog)).anchor(0.5f, 0.5f);
        moveMarker = aMap.addMarker(options);

    }

    /**
     * Reads the three Intent extras, starts the walk request, then finds the views and builds the
     * top panel. getExtras() must return a bundle holding the year and day keys, because both
     * strings are dereferenced below. The response is delivered on the main thread after this
     * method returns, so the view fields here are set before showWalkDetail uses them.
     */
    @Override
    protected void initData() {
        super.initData();
        Bundle b = getIntent().getExtras();
        trackId = b.getString(TRACK_ID_EXTRA);
        trackDay = b.getString(TRACK_DAY_EXTRA);
        trackYear = b.getString(TRACK_YEAR_EXTRA);

        LogUtils.logDebug("id is" + trackId);
        // The request runs on the io scheduler and its results are delivered on the main thread.
        // Only onSuccess changes the screen. onError and handleFailure log and leave the map
        // empty.
        addSubscription(ApiManager.getInstance().getWalkDetail(trackId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultSubscriber<WalkDetailInfo>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        LogUtils.logDebug("err is throw " + e);
                    }

                    @Override
                    public void onSuccess(WalkDetailInfo walkDetailInfo) {
                        super.onSuccess(walkDetailInfo);
                        showWalkDetail(walkDetailInfo);

                    }

                    @Override
                    public void handleFailure(String code, String msg) {
                        super.handleFailure(code, msg);
                        LogUtils.logDebug("error is " + msg);
                    }
                }));

        finishTopLayout = (RelativeLayout) findViewById(R.id.finish_rl_top);
        containerLayout = (FrameLayout) findViewById(R.id.containerLayout);
        fmChangeLayout = (FrameLayout) findViewById(R.id.fm_change);
        replayButton = (Button) findViewById(R.id.replay_btn);


        // The seek bar reports to onProgressChanged, which moves the seek-bar marker.
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        closeLayout = (FrameLayout) findViewById(R.id.fm_close);
        // The close tap area is adaptSize(300) square, in the top-right corner with margins of 60
        // from the top and 40 from the right. The 45×45 icon inside it sits to the right.
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(adaptSize(300), adaptSize(300));
        closeParams.gravity = Gravity.RIGHT | Gravity.TOP;
        closeParams.topMargin = adaptSize(60);
        closeParams.rightMargin = adaptSize(40);
        closeLayout.setLayoutParams(closeParams);

        closeImage = (ImageView) findViewById(R.id.iv_close);
        closeImage.setImageResource(R.mipmap.close);
        FrameLayout.LayoutParams closeImageParams = new FrameLayout.LayoutParams(adaptSize(45),
                adaptSize(45));
        closeImageParams.gravity = Gravity.RIGHT;
        closeImage.setLayoutParams(closeImageParams);


        // The "track" argument is passed to FinishTopView along with the screen info. The panel is
        // 170×600 at the top left, 60 from the top.
        finishTopView = new FinishTopView(TrackDetilActivity.this, getScreenInfo(), "track");

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(adaptSize(170), adaptSize(600));
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.topMargin = adaptSize(60);
        finishTopView.setLayoutParams(layoutParams);
        containerLayout.addView(finishTopView);

        // Slides in from adaptSize(450) to the left over 500 ms after a 500 ms offset.
        TranslateAnimation animation = new TranslateAnimation(
                -adaptSize(450), 0f, 0f, 0f);
        animation.setDuration(500);
        animation.setStartOffset(500);
        finishTopView.startAnimation(animation);

        // Every 年 in the year string becomes a dot and every 月 is removed, and every 日 is removed
        // from the day string. The two results go to the top panel as its date and month text.
        String month = trackYear.replace("年", ".").replace("月", "");
        String date = trackDay.replace("日", "");
        finishTopView.setDateText(date, month);

        replayButton.setOnClickListener(this);

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the activity and replaces the default exit animation with the platform's
                // slide-in-left and slide-out-right animations.
                TrackDetilActivity.this.finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

            }
        });


    }

    /**
     * Only an event with shouldShare set asks for a map screenshot. The bitmap comes back through
     * onMapScreenShot(Bitmap), which runs the share flow.
     */
    public void onEvent(TrackEvent event) {
        if (event.shouldShare) {
            aMap.getMapScreenShot(this);
        }
    }

    /**
     * Receives RedBagGetEvent posts through the EventBus registration and does nothing with them.
     */
    public void onEvent(RedBagGetEvent event) {

    }


    /**
     * The overlay view most recently added by onMapScreenShot.
     */
    private ImageView screenshotView;


    /**
     * Finds the smallest and largest latitude and longitude, starting from the first point, and
     * animates the camera to that box with 5 px padding. Example: points (30.0, 120.0) and (30.2,
     * 119.9) give a south-west corner of (30.0, 119.9) and a north-east corner of (30.2, 120.0).
     * trackPoints must not be empty.
     */
    private void fitTrackBounds() {


        LatLng latLng = trackPoints.get(0);
        double boundUp = latLng.latitude, boundDown = latLng.latitude, boundLeft = latLng.longitude, boundRight = latLng.longitude;


        for (int i = 0; i < trackPoints.size(); i++) {
            LatLng point = trackPoints.get(i);
            if (point.latitude > boundUp) {
                boundUp = point.latitude;
            }
            if (point.latitude < boundDown) {
                boundDown = point.latitude;
            }
            if (point.longitude > boundRight) {
                boundRight = point.longitude;
            }

            if (point.longitude < boundLeft) {
                boundLeft = point.longitude;
            }

        }


        // LatLngBounds takes the south-west corner first and the north-east corner second, which
        // is why it is given (boundDown, boundLeft) and then (boundUp, boundRight).
        LatLngBounds bounds = new LatLngBounds(new LatLng(boundDown, boundLeft), new LatLng(boundUp, boundRight));
        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 5));
        LogUtils.logDebug("new Bound!!!@@@#!@#");
    }

    /**
     * Adds one filled four-corner polygon with the same fill and stroke colour and stroke width 0.
     * Its zIndex of 10 keeps it under the marker and the line.
     */
    private void drawMaskPolygon() {
        LatLng point5 = new LatLng(54.059388, 68.378906);
        LatLng point6 = new LatLng(9.275622, 66.093750);
        LatLng point7 = new LatLng(55.478853, 138.339844);
        LatLng point8 = new LatLng(19.311143, 138.691406);

        // The corners are added in the order point5, point6, point8, point7. This follows the
        // outline around, from the corner at longitude ~68 with the higher latitude, down that
        // side, across, and back up. Taking them in numeric order would cross the edges.
        maskPolygon = aMap.addPolygon(new PolygonOptions()
                .add(point5).add(point6).add(point8).add(point7)
                .zIndex(10)
                .fillColor(getResources().getColor(R.color.bg_color_dark_blue))
                .strokeColor(getResources().getColor(R.color.bg_color_dark_blue))
                .strokeWidth(0));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards resume to the MapView, as each lifecycle method in this group does.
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
        // Lets the MapView store its own state in the bundle that onCreate passes back to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The MapView is destroyed and this activity leaves EventBus here, so no onEvent call
        // reaches a destroyed map.
        super.onDestroy();
        mapView.onDestroy();
        EventBus.getDefault().unregister(this);

    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Progress 0 changes nothing, which leaves the last seek-bar marker on the map. Any other
     * value replaces the marker with the one at point progress-1. The 100 ms sleep runs on the
     * main thread that delivers this callback, so every progress change, including each playback
     * tick, waits that long.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (progress == 0) {

        } else {
            showMarkerAt(progress);
        }
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Replay button toggle. When paused with points loaded, it rewinds to 0 if playback had
     * reached the end and schedules the first tick 10 ms later. When playing, it removes the
     * pending tick and marks playback as paused. Rewinding calls onProgressChanged with 0, which
     * leaves the marker where it is.
     */
    @Override
    public void onClick(View v) {
        if (isPaused) {
            // Without points the button does nothing and stays paused, since the seek bar's max
            // would not describe any track.
            if (trackPoints.size() > 0) {


                if (seekBar.getProgress() == seekBar.getMax()) {
                    seekBar.setProgress(0);
                }
                isPaused = false;
                handler.postDelayed(playRunnable, 10);
            }

        } else {
            handler.removeCallbacks(playRunnable);
            isPaused = true;
        }

    }

    /**
     * Required by the listener set in onCreate. It does nothing here.
     */
    @Override
    public void onMapLoaded() {
    }

    /**
     * The close icon inside closeLayout. Tapping it finishes the activity.
     */
    private ImageView closeImage;

    @Override
    public void onMapScreenShot(Bitmap bitmap) {


        // The map is drawn on a GL surface, and a view's drawing cache does not pick that up.
        // Showing the screenshot as an ordinary ImageView over the map lets the later capture of
        // containerLayout include the map. The view is removed again once the capture has been
        // passed to the share call or to ShareActivity; each share removes its own view.
        screenshotView = new ImageView(this);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);


        screenshotView.setLayoutParams(layoutParams);
        screenshotView.setImageBitmap(bitmap);
        fmChangeLayout.addView(screenshotView);
        // The delayed runnables use this final copy, so each one removes the view it was given
        // even if screenshotView has been replaced by a later screenshot.
        final ImageView shownScreenshot = screenshotView;

        // The summary panel is taken off screen and the share bag is hidden before the capture.
        // restoreFinishViews adds the panel back afterwards.
        containerLayout.removeView(finishBottomView);
        finishTopView.hideShareBag();

        // The first share builds the share panel and sends the capture to the share call. Once the
        // panel exists, each later share sends the capture to ShareActivity instead and restores
        // the summary panel straight away.
        if (shareBottomView == null) {
            // The distance and money text are copied from the summary panel, which still holds its
            // views after being removed from the layout.
            String money = ((TextView) finishBottomView.findViewById(R.id.finish_tv_money)).getText().toString();
            String length = ((TextView) finishBottomView.findViewById(R.id.finish_tv_length)).getText().toString();
            shareBottomView = new SharBottmView(TrackDetilActivity.this, length, money, getScreenInfo());
            shareBottomView.highlightIntro(dogAnalysis, dogNick);
            FrameLayout.LayoutParams shareLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, adaptSize(550));
            shareLayoutParams.gravity = Gravity.BOTTOM;
            shareBottomView.setLayoutParams(shareLayoutParams);

            containerLayout.addView(shareBottomView);

            // Hidden so the close button is not in the capture. shareListener makes it visible
            // again on result, error or cancel.
            closeLayout.setVisibility(View.INVISIBLE);
            //然后这里晚一点点
            // Capture and share run 100 ms later, after the view changes above have had a frame to
            // apply.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    shareToWeChatCircle(saveScreenshot());
                    fmChangeLayout.removeView(shownScreenshot);
                }

            }, 100);
        } else {
            new Handler().postDelayed(new Runnable() {
                public void run() {

                    Intent intent = new Intent(TrackDetilActivity.this, ShareActivity.class);
                    Bundle bundle = new Bundle();
                    // The saved file's path is passed under the key "pic". ShareActivity opens
                    // with no transition animation.
                    bundle.putString("pic", saveScreenshot());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                    fmChangeLayout.removeView(shownScreenshot);
                    restoreFinishViews();

                }
            }, 100);


        }


    }

    /**
     * This overload receives a status as well and does nothing. The one-argument overload above
     * does the work.
     */
    @Override
    public void onMapScreenShot(Bitmap bitmap, int status) {
    }

    /**
     * Measures containerLayout with no size limits, lays it out at that size and reads its drawing
     * cache. If that returns null, captureViewBitmap is tried, and any exception from it is
     * swallowed. The file name is the MD5 of the current time in milliseconds plus ".jpg" in the
     * image directory. The path is returned even when no bitmap was written.
     */
    private String saveScreenshot() {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        containerLayout.measure(widthSpec, heightSpec);
        containerLayout.layout(0, 0, containerLayout.getMeasuredWidth(), containerLayout.getMeasuredHeight());
        containerLayout.buildDrawingCache(true);
        Bitmap finalBitmap = containerLayout.getDrawingCache();
        if (null == finalBitmap) {
            try {
                finalBitmap = captureViewBitmap(containerLayout);

            } catch (Exception e) {
            }
        }

        // Two captures within the same millisecond get the same name, and the second one writes
        // over the first.
        String shotPath = ImageUrlBuilder.getImageDir() + Md5Utility.getStringMD5(String.valueOf(System.currentTimeMillis())) + ".jpg";
        if (finalBitmap != null) {
            ImageUrlBuilder.saveBitmap(finalBitmap, new File(shotPath));
        }
        return shotPath;
    }

    /**
     * Measures and lays out view with no size limits and reads its drawing cache. When the
     * measured height is over 600, the bitmap is passed to scaleBitmap with a factor of 600
     * divided by the measured width. Example: 1080 wide and 1920 high gives 600 / 1080 ≈ 0.556.
     */
    public Bitmap captureViewBitmap(View view) {

        int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap viewBitmap = view.getDrawingCache();

        if (view.getMeasuredHeight() > 600) {
            return ImageUrlBuilder.scaleBitmap(viewBitmap, 600f / (view.getMeasuredWidth()));
        } else {
            return viewBitmap;
        }
    }

    /**
     * Shares the image at picPath to the WEIXIN_CIRCLE platform through UMeng. The ProgressDialog
     * is given to UMeng's Config.dialog to be shown during the hand-off. Results come back through
     * shareListener. decodeFile returns null for a path with no file, and that null is what
     * UMImage receives.
     */
    private void shareToWeChatCircle(String picPath) {
        LogUtils.logDebug("picpath is " + picPath);
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("跳转微信中");
        Config.dialog = dialog;
        new ShareAction(this)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener)
                .withMedia(new UMImage(this, BitmapFactory.decodeFile(picPath)))
                .share();

    }

    /**
     * Result, error and cancel all put the summary panel back and make the close button visible
     * again. Only a successful result shows the toast and, when canGetShareRed is "A", asks the
     * server for a share red.
     */
    final UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {


            MyToast.show(TrackDetilActivity.this, "分享成功");
            closeLayout.setVisibility(View.VISIBLE);
            if (canGetShareRed.equals("A")) {
                loadShareRed();
            }
            restoreFinishViews();


        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            restoreFinishViews();
            closeLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            restoreFinishViews();
            closeLayout.setVisibility(View.VISIBLE);
        }
    };


    /**
     * Puts finishBottomView back in place of the share panel. It is added only while it has no
     * parent, since adding a view that still has one throws IllegalStateException.
     */
    private void restoreFinishViews() {
        if (shareBottomView != null) {
            // removeView does nothing for a view that is not a child, so this is harmless when the
            // share panel was never added.
            containerLayout.removeView(shareBottomView);

        }
        if (finishBottomView != null && finishBottomView.getParent() == null) {
            containerLayout.addView(finishBottomView);
        }
    }
    /**
     * The red-packet overlay from the latest successful share callback. Each success adds a new
     * one to containerLayout.
     */
    SharRedFrameLayout shareRedLayout;

    /**
     * Reports the share for trackId through shareCallback and, on success, shows the returned red.
     * Errors and failures are passed to the base subscriber and change nothing on screen.
     */
    private void loadShareRed() {
        addSubscription(ApiManager.getInstance().shareCallback(trackId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultSubscriber<ShareRed>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onSuccess(ShareRed rs) {
                        super.onSuccess(rs);
                        showShareRedLayout(rs);

                    }

                    @Override
                    public void handleFailure(String code, String msg) {
                        super.handleFailure(code, msg);

                    }
                }));
    }

    /**
     * Nothing is shown when the red has no id. After this, trackId holds the red's id, so any
     * later shareCallback call sends that id.
     */
    private void showShareRedLayout(ShareRed shareRed) {
        if (shareRed.getRed().getId() != null) {
            shareRedLayout = new SharRedFrameLayout(TrackDetilActivity.this, getScreenInfo(), true);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            shareRedLayout.setLayoutParams(layoutParams);
            // The Red given to the layout carries only the id. Description and money are set
            // separately below.
            Red red = new Red();
            red.setId(shareRed.getRed().getId());
            shareRedLayout.setRed(red);
            containerLayout.addView(shareRedLayout);
            trackId = shareRed.getRed().getId();
            shareRedLayout.setDescription(shareRed.getRed().getDescription());
            shareRedLayout.setMoney(shareRed.getRed().getMoney());
            // Animations start after the id, description and money are all set on the layout.
            shareRedLayout.playAnimations();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to UMShareAPI, which finishes share flows that come back
        // to this activity through onActivityResult.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


}
