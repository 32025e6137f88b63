package com.sylerix.staffy.walkthedog.activity;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.offlinemap.OfflineMapCity;
import com.amap.api.maps.offlinemap.OfflineMapManager;
import com.amap.api.maps.offlinemap.OfflineMapProvince;
import com.amap.api.maps.offlinemap.OfflineMapStatus;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.sylerix.staffy.walkthedog.customview.AnimTextView;
import com.sylerix.staffy.walkthedog.customview.CircleImageView;
import com.sylerix.staffy.walkthedog.customview.FinishBottmView;
import com.sylerix.staffy.walkthedog.customview.FinishTopView;
import com.sylerix.staffy.walkthedog.customview.FirstInFrameLayout;
import com.sylerix.staffy.walkthedog.customview.MeetRedFrameLayout;
import com.sylerix.staffy.walkthedog.customview.MyLocationMarkerView;
import com.sylerix.staffy.walkthedog.customview.MyProgressDialog;
import com.sylerix.staffy.walkthedog.customview.MyToast;
import com.sylerix.staffy.walkthedog.customview.OfflineChild;
import com.sylerix.staffy.walkthedog.customview.PlaceDetailInfowindow;
import com.sylerix.staffy.walkthedog.customview.PlaceNoticeView;
import com.sylerix.staffy.walkthedog.customview.PlaceRedFrameLayout;
import com.sylerix.staffy.walkthedog.customview.PlaceTopView;
import com.sylerix.staffy.walkthedog.customview.RedIntCreatPlace;
import com.sylerix.staffy.walkthedog.customview.SharRedFrameLayout;
import com.sylerix.staffy.walkthedog.customview.StartButtonView;
import com.sylerix.staffy.walkthedog.customview.StartWalkingView;
import com.sylerix.staffy.walkthedog.customview.UpdateDialog;
import com.sylerix.staffy.walkthedog.fragment.MenuLeftFragment;
import com.sylerix.staffy.walkthedog.model.AddDogs;
import com.sylerix.staffy.walkthedog.model.AddPlace;
import com.sylerix.staffy.walkthedog.model.BaseModel.InitWalkData;
import com.sylerix.staffy.walkthedog.model.BaseModel.NewestVersion;
import com.sylerix.staffy.walkthedog.model.BaseModel.Place;
import com.sylerix.staffy.walkthedog.model.BaseModel.WalkDataInfo;
import com.sylerix.staffy.walkthedog.model.DogInfo;
import com.sylerix.staffy.walkthedog.model.Init;
import com.sylerix.staffy.walkthedog.model.LocalData.MyMarker;
import com.sylerix.staffy.walkthedog.model.LocalData.WalkArea;
import com.sylerix.staffy.walkthedog.model.MyDrawerLayout.FlowingView;
import com.sylerix.staffy.walkthedog.model.MyDrawerLayout.LeftDrawerLayout;
import com.sylerix.staffy.walkthedog.model.Nearestplace;
import com.sylerix.staffy.walkthedog.model.PlaceCircle;
import com.sylerix.staffy.walkthedog.model.PlaceDetail;
import com.sylerix.staffy.walkthedog.model.RedList;
import com.sylerix.staffy.walkthedog.model.SurroundingPlaces;
import com.sylerix.staffy.walkthedog.model.SurroundingUsers;
import com.sylerix.staffy.walkthedog.model.Unauditplaces;
import com.sylerix.staffy.walkthedog.model.UserCenter;
import com.sylerix.staffy.walkthedog.model.WalkEnd;
import com.sylerix.staffy.walkthedog.model.WalkingDataInfo;
import com.sylerix.staffy.walkthedog.receivers.AlarmReceiver;
import com.sylerix.staffy.walkthedog.service.LocationService;
import com.sylerix.staffy.walkthedog.service.UpdateService;
import com.sylerix.walkthedog.R;
import com.pgyersdk.update.PgyUpdateManager;

import com.bumptech.glide.request.animation.GlideAnimation;

import com.bumptech.glide.request.target.SimpleTarget;

import event.BusyServerEvent;
import event.ContinueWalkEvent;
import event.EndWalkEvent;
import event.FinishNoticeEvent;
import event.FirstInEvent;
import event.GuideCloseEvent;
import event.LoginTimeoutEvent;
import event.MenuCloseEvent;
import event.MenuOpenEvent;
import event.MsgUpdateEvent;
import event.NetDisconnectEvent;
import event.NoticeCountEvent;
import event.OfflineHideEvent;
import event.PlaceCreatedEvent;
import event.RedBagGetEvent;
import event.RedRemoveEvent;
import event.RedUpdateEvent;
import event.ShareBagEnableEvent;
import event.UserUpdateEvent;
import event.WalkEndEvent;
import event.WalkStatusEvent;

import app.dialog.WalkNoticeDialog;

import app.api.ApiManager;
import app.api.ResultSubscriber;

import app.util.AppInfo;
import app.util.ClickGuard;
import app.util.ColorUtil;
import app.util.ConfigUtil;
import app.util.DateUtils;
import app.util.DogMarkers;
import app.util.ImageUrlBuilder;
import app.util.LayoutUtils;
import app.util.LogUtils;
import app.util.LoginHelper;
import app.util.MapCameraUtils;
import app.util.SingleNotificationHelper;
import app.util.PlaceMarkers;
import app.util.TimeFormatter;
import app.util.UserPrefs;
import app.util.ViewAnimations;

import dq.WalkRouteOverlay;

import dy.NetworkUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainActivity extends BaseActivity implements LocationSource, AMapLocationListener, AMap.OnMapClickListener,
        OfflineMapManager.OfflineMapDownloadListener, RouteSearch.OnRouteSearchListener, AMap.OnMarkerClickListener,
        AMap.OnMapScreenShotListener, AMap.InfoWindowAdapter, AMap.OnCameraChangeListener, SensorEventListener,
        PoiSearch.OnPoiSearchListener {

    /**
     * Request code checked in onActivityResult: RESULT_OK reruns requestInit, and any other result
     * finishes this screen.
     */
    private static final int REQUEST_CODE_LOGIN = 10001;
    /**
     * Code sent with the storage permission request and matched in onRequestPermissionsResult.
     */
    public static final int STORAGE_PERMISSION_REQUEST = 300;
    /**
     * Top margin of the place banner in design units; adaptSize converts it before it reaches the
     * layout params.
     */
    private static final int TOP_MARGIN_DP = 100;
    /**
     * Seconds until the first walk reminder alarm; scheduleWalkAlarms sets the second reminder 20
     * seconds out.
     */
    private static final int ALARM_DELAY_SECONDS = 10;
    /**
     * Fix interval for the location client; the walk timer samples on every fourth one-second
     * tick, so uploads are considered at the same four-second pace.
     */
    private static final int LOCATION_INTERVAL_MS = 4000;
    /**
     * Static, so onBackPressed and onResume reach the same helper; onCreate replaces it on each
     * creation and onResume cancels whatever it shows.
     */
    protected static SingleNotificationHelper notificationHelper;
    Marker myLocationMarker;
    FinishTopView finishTopView;
    FinishBottmView finishBottomView;
    RedList redList;
    FrameLayout rightPanel;
    ImageView offlineIcon;
    /**
     * First reminder broadcast, request code 0; kept so cancelWalkAlarms can cancel exactly the
     * pending intent that was scheduled.
     */
    PendingIntent walkAlarmIntent;
    /**
     * Second reminder with request code 1, which keeps it a separate pending intent under
     * FLAG_UPDATE_CURRENT instead of replacing the first.
     */
    PendingIntent walkAlarmIntentLate;
    AlarmManager alarmManager;
    Calendar nowCalendar;
    Intent locationServiceIntent;
    /**
     * True until the first good fix, which builds the marker, seeds the track, starts the POI
     * search and polling and shows the start button; initViews sets it.
     */
    boolean isFirstLocation;
    SharRedFrameLayout shareRedView;
    Subscription timerSubscription;
    Bundle savedInstanceState;
    Subscription surroundSubscription;
    Subscription userSubscription;
    String city;
    WalkArea walkArea;
    /**
     * Red packet total of a restored walk as a decimal string; startWalking splits it on the dot
     * and resetWalkState sets it back to "0".
     */
    String redMoneySum = "0";
    /**
     * Elapsed time text of a restored walk, shown in the walking view before the timer's first
     * tick replaces it.
     */
    String formattedDuration = "00:00:00";
    /**
     * Seconds already walked in a restored walk. Each timer tick adds it to the tick count, and a
     * nonzero value makes startWalking start timers without asking the server to start a walk.
     */
    long restoredDuration = 0L;
    ArrayList<Place> unAuditPlaces = new ArrayList<>();
    /**
     * Largest gap in milliseconds that isValidLocationUpdate treats as a normal follow-up; a fix
     * arriving later than this is accepted without the distance check.
     */
    protected int maxLocationGapMs = 30000;
    float pitchReset = 0.0F;
    int locationHookTimes = 0;
    /**
     * Latest accepted fix, or a long-pressed point until the next fix; uploads, walk start,
     * nearest-place and place creation all read it.
     */
    private double currentLatitude = 0.0D;
    private double currentLongitude = 0.0D;
    /**
     * Walk length in metres, summed from the distances the server returns; shown in kilometres
     * once it passes 1000.
     */
    private double totalDistance = 0.0D;
    /**
     * Straight-line length of the last segment recorded, from glideStartPoint to latestTrackPoint.
     */
    private double segmentDistance = 0.0D;
    private double targetLatitude = 0.0D;
    private double targetLongitude = 0.0D;
    /**
     * Camera target after the last finished camera move; the polling requests and both camera
     * modes use it rather than the fix.
     */
    private double centerLatitude = 0.0D;
    private double centerLongitude = 0.0D;
    private float bearingStart = 0.0F;
    private float bearingNow = 0.0F;
    private float cameraBearing = 0.0F;
    private MapView mapView;
    private AMap aMap;
    private UiSettings uiSettings;
    /**
     * True while the tilted camera is active, whose toggle then reads "2D"; onClick and
     * onWalkRouteSearched choose the camera from it.
     */
    private boolean is2DMode = false;
    private LatLng sampleLatLng;
    /**
     * Last point recordWalkSegment handed to the track, or while not walking the fix the marker
     * last jumped to.
     */
    private LatLng latestTrackPoint;
    /**
     * Start of the next marker glide; null until the second fix, and moved forward only when a
     * glide actually starts.
     */
    private LatLng glideStartPoint;
    private String formattedMileage;
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * True when the walk continues a server record instead of a fresh start; startWalking keeps
     * the restored red count in that case.
     */
    private boolean isResumingWalk = false;
    /**
     * Set by applyInitData when the server reports an ongoing walk; the next non-first fix shows
     * the finish notice once and clears it.
     */
    private boolean shouldShowFinishNotice = false;
    /**
     * Set when an offline download fails or stalls off Wi-Fi, and cleared when a download
     * succeeds.
     */
    private boolean hasDownloadError = false;
    private TextView createPlaceButton;
    private ImageView redPacketIcon;
    private AnimatorSet redIconAnimator;
    private TextView redCountText;
    private FrameLayout mapContainer;
    private TextView netDisconnectText;
    private ImageView dogParkLogo;
    private ImageView locationEstablishIcon;
    private boolean isAtMyLocation = false;
    private boolean isCameraLocked = false;
    private StartButtonView startButtonView = null;
    private StartWalkingView startWalkingView = null;
    /**
     * True from startWalking until resetWalkState; gates track drawing, marker glides and what the
     * back button does.
     */
    private boolean isWalking = false;
    private FrameLayout locationButtonLayout;
    private TextView changeModeText;
    private ImageView locationButtonIcon;
    private PlaceTopView placeTopView;
    private Init init;
    /**
     * False while the user is inside a walking place; each red packet view receives the current
     * value when it is built.
     */
    private boolean mIsPlaceIn = true;
    private float lastZoom;
    private ArrayList<Circle> circles = new ArrayList<>();
    private ArrayList<PlaceCircle> placeCircles = new ArrayList<>();
    /**
     * Every point of the current walk in order; redrawWalkTrack draws all of them and the end
     * screen receives the list.
     */
    private ArrayList<LatLng> walkPoints = new ArrayList<>();
    private List<FrameLayout> meetRedViews = new ArrayList<>();
    private View infoWindowView = null;
    /**
     * Turns true one second after startWalking; outside walking mode, meet red layouts are added
     * only after that.
     */
    private boolean isStartWalkReady = false;
    /**
     * Meet red layouts that onEvent(RedRemoveEvent) removes by index.
     */
    private List<FrameLayout> redLayouts = new ArrayList<>();
    private FrameLayout startButtonLayout;
    private int mMsgCnt = 0;
    /**
     * Dog ids last returned by DogMarkers.updateDogMarkers; passed back in on the next refresh
     * together with walkMarkers.
     */
    private ArrayList<String> dogIds;
    private ArrayList<String> userIds;
    private List<Marker> walkMarkers;
    /**
     * Place ids last returned by PlaceMarkers.updatePlaceMarkers; passed back in on the next
     * refresh with placeMarkers and placeCircles.
     */
    private ArrayList<String> placeIds;
    private ArrayList<String> markerIds;
    private List<Marker> placeMarkers;
    /**
     * Markers of places still under review; handed to PlaceMarkers on each refresh and made
     * visible again by resetWalkState.
     */
    private List<Marker> unauditMarkers;
    private int redCount;
    private String walkEndId;
    /**
     * Red packets gained during this walk; addWalkRed raises it and the walking view shows it next
     * to the money.
     */
    private int mWalkRedCnts = 0;
    private List<OfflineMapProvince> provinceList = new ArrayList<>();
    /**
     * Offline city lists by group: key 1 holds single-city regions, key 2 the Hong Kong and Macao
     * entries, and keys from 3 follow province order, with empty lists for single-city provinces.
     */
    private HashMap<Object, List<OfflineMapCity>> groupCityList = new HashMap<>();
    private OfflineMapManager offlineMapManager;
    private OfflineChild offlineChild;
    private View offlineChildView;
    private FrameLayout offlineChildLayout;
    /**
     * Direction of the glide counter: true while mMoveCnt climbs toward 144, false while it falls
     * back toward zero.
     */
    private boolean mIsGoingOut = true;
    /**
     * True while animateMarkerMove's thread is stepping; recordWalkSegment starts no new glide
     * then. onResume and resetWalkState clear it.
     */
    private boolean isAnimatingMove = false;
    /**
     * Glide counter that recordWalkSegment bounces between 0 and 144; half of it is passed to
     * animateMarkerMove as the size argument.
     */
    private int mMoveCnt = 0;
    /**
     * Short step segments drawn during a glide; removed when the glide loop ends.
     */
    private List<Polyline> polylines = new ArrayList<>();
    private List<Polyline> polylinesBack = new ArrayList<>();
    private boolean mIsBackMove = false;
    /**
     * Callback of the map's location layer, received in activate; onLocationChanged forwards good
     * fixes to it unless the map was touched.
     */
    private LocationSource.OnLocationChangedListener mOnLocationChangedListener;
    private AMapLocationClientOption secondaryLocationOption;
    private Circle accurateCircle;
    private double markerLatitude;
    private double markerLongitude;
    private SensorManager sensorManager;
    private Sensor sensor;
    private FrameLayout zoomUiLayout;
    private FrameLayout zoomInButton;
    private FrameLayout zoomOutButton;
    private FrameLayout bottomLayout;
    private PlaceDetailInfowindow placeDetailInfowindow;
    private String placeId;
    private TextView dogBreedText;
    private TextView dogAgeText;
    private TextView dogNameText;
    private LinearLayout otherInfoLayout;
    private LinearLayout poiInfoLayout;
    private LinearLayout poiMsgLayout;
    private TextView poiTitleText;
    private TextView poiAddressText;
    private ImageView poiTelIcon;
    private ImageView poiLineView;
    private long timeDelta;
    private long sinceLastUploadMs;
    private LatLng lastLa;
    /**
     * Last sample the speed filter accepted; it starts at (0,0), so the first walk sample is
     * measured from that point.
     */
    private LatLng lastAcceptedLatLng = new LatLng(0.0, 0.0);
    /**
     * Over-limit sample cached once 20 seconds pass without acceptance; a later sample that
     * differs from it is accepted.
     */
    private LatLng overLimitLatLng = new LatLng(0.0, 0.0);
    /**
     * Samples rejected as drift since the last accepted one; reset to zero on each acceptance or
     * cache resolution.
     */
    private int driftCount = 0;
    /**
     * Time of the last accepted or stationary sample; the speed limit grows with the whole seconds
     * elapsed since then.
     */
    private long lastMoveTime = 0L;
    private long sampleTime = 0L;
    private long lastSentTime = 0L;
    private boolean isSend = false;
    /**
     * True once an over-limit sample has been cached in overLimitLatLng and is waiting to be
     * confirmed by a different sample.
     */
    private boolean isTimeout = false;
    private int cachedLocationCnt;
    /**
     * Fix sent with the last upload; recordWalkSegment turns it into latestTrackPoint when the
     * reply arrives, even if newer fixes came in meanwhile.
     */
    private double savedLatitude;
    private double savedLongitude;
    private int mMeetRedCnts = 0;
    /**
     * Id of the walking place the user was last told they entered; null when outside any place.
     */
    private String insidePlaceId;
    private String currentPlaceId;
    private boolean isInPlace = false;
    /**
     * Set by a map touch so fixes stop reaching the location layer; cleared by the location button
     * and by resetWalkState.
     */
    private boolean isMapTouched = false;
    private boolean isLocationFollowing = true;
    private FrameLayout startRedLayout;
    private float cameraZoom;
    /**
     * True until the first named nearest place is shown, so its notice and logo appear only once.
     */
    private boolean isNearestLoaded = true;
    /**
     * Point and id of the nearest place, used by the first-run guide in onEvent(FirstInEvent).
     */
    private LatLng redPlacePoint;
    private String redPlaceId;
    private String redPlaceUserCount;
    private Marker markerA;
    private String redPlaceDistance;
    private Marker markerB;
    private String dogNick;
    private String dogBreed;
    private String dogBorn;
    private Polyline mPolyline;
    private ImageView zoomBgIn;
    private ImageView zoomBgOut;
    private ImageView zoomIconIn;
    private ImageView zoomIconOut;
    private FrameLayout fmFirstInLayout;
    private PoiResult poiResult;
    private int poiPage = 0;
    private PoiSearch.Query query;
    private PoiSearch poiSearch;
    private PoiMarkerOverlay poiMarkerOverlay;
    private List<PoiItem> poiItems;
    private PoiItem selectedPoiItem;
    /**
     * When true, showRedList hides the red icon and its badge; resetWalkState clears it.
     */
    private boolean isRedHidden = false;
    private int unPlacesize = 0;
    private double lastLat;
    private double lastLon;
    private double lastDistance;
    private double moveDistance;
    /**
     * Movement verdict from onSensorChanged; walk samples are considered for upload only while it
     * is true.
     */
    private boolean isMove;
    private LatLonPoint poiCenter;
    private String poiKeyword = "";
    /**
     * Start camera and POI centre; initViews reads it from prefs and every good fix overwrites it.
     */
    private double aMapLocationLa;
    private double aMapLocationLo;
    private FrameLayout rootLayout;
    private FrameLayout menuMask = null;
    /**
     * Time of the back press that showed the exit toast; a second press within 2000 ms exits.
     */
    private long backPressTime = 0L;
    private AMapLocation lastLocation = null;
    private boolean flagDg = true;
    private int locationCnt = 0;
    private boolean flagDi = true;
    private ProgressDialog progDialog;
    private ProgressDialog dialog;
    private boolean flagDl;
    /**
     * Screen position of a clicked place marker, used to compute the camera scroll before its
     * window opens.
     */
    private int screenX;
    private int screenY;
    /**
     * Zoom buttons darken on press only while these are true; onCameraChangeFinish turns them off
     * at the zoom limits.
     */
    private boolean zoomInBtnEnable = true;
    private boolean zoomOutBtnEnable = true;
    private boolean flagEnabled = true;
    private boolean flagPending = false;
    private boolean isLocationOverridden = false;
    private FrameLayout firstInFrameLayout;
    /**
     * Accelerometer axes from the previous event, truncated to whole units, compared with the next
     * event's values.
     */
    private int lastAccX;
    private int lastAccY;
    private int lastAccZ;
    /**
     * Epoch seconds of the last movement verdict; a new verdict needs more than 10 or 15 seconds
     * after it.
     */
    private long lastSensorCheckTime = 0L;
    private long lastWalkTime = 0L;
    private long lastUploadTime = 0L;
    private Marker selectedMarker;
    private WalkRouteOverlay walkRouteOverlay;
    private RouteSearch mRouteSearch;
    private WalkRouteResult walkRouteResult;
    private LeftDrawerLayout drawerLeft;
    private FrameLayout walkContainer;
    private FrameLayout headLayout;
    private CircleImageView headImageView;
    private TextView msgCntText;

    /**
     * Keeps the saved state for mapView.onCreate in initViews, asks for storage access and
     * registers forced update checks. The accelerometer is looked up here but only listened to
     * during a walk. LocationService is stopped because onBackPressed starts it to keep tracking
     * while a walk runs in the background.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        setContentView(R.layout.activity_main);
        requestStoragePermission();
        /* 使用蒲公英的强制更新 */
        PgyUpdateManager.setIsForced(true);

        PgyUpdateManager.register(this);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);//实例化各类传感器的管理器对象
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);//获取加速度传感器
        //开一个全局的状态栏管理器
        notificationHelper = new SingleNotificationHelper();
        //MainActivity管理这个全局状态栏管理器
        notificationHelper.setContext(MainActivity.this);
        //关闭定位service
        stopLocationService();
        LogUtils.logDebug("TestBuyListwwww");
        LogUtils.logDebug("wqeqwewqe");
        LogUtils.logDebug("asdasd123123123");
        LogUtils.logDebug("25DpTestsss");
    }

    /**
     * 检查存储权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestStoragePermission() {
        // Asks only when write access is not already granted; the answer arrives in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission
                .WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reads only the first result because a single permission is requested; a denial shows a
        // long toast asking the user to turn on read and write access.
        if (requestCode == STORAGE_PERMISSION_REQUEST && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "请打开读写权限", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 判断城市是否已经下载
     */
    private boolean hasCityDownloaded() {
        // Compares city names against the downloaded list; before the first fix city is null, no
        // name equals it, and the result is false.
        ArrayList<OfflineMapCity> downloadCities = offlineMapManager.getDownloadOfflineMapCityList();
        for (int i = 0; i < downloadCities.size(); i++) {
            if (downloadCities.get(i).getCity().equals(city)) {
                return true;
            }
        }
        return false;
    }

    private void setupOfflineMapList() {
        // The grouping and the panel are built on the first call only; later calls just show the
        // panel already attached. If the current city is found in no list, offlineChildLayout
        // stays null and the next call builds again.
        if (offlineChildLayout != null) {
            offlineChildLayout.setVisibility(View.VISIBLE);
            return;
        }
        // Provinces with more than one city get the province itself as their first entry followed
        // by its cities; single-city regions move into countryList and are removed from the
        // province list.
        provinceList = offlineMapManager.getOfflineMapProvinceList();
        List<OfflineMapProvince> removeList = new ArrayList<>();
        List<OfflineMapCity> countryList = new ArrayList<>();
        List<OfflineMapCity> gangaoList = new ArrayList<>();
        for (int i = 0; i < provinceList.size(); i++) {
            OfflineMapProvince offlineMapProvince = provinceList.get(i);
            List<OfflineMapCity> citys = new ArrayList<>();
            OfflineMapCity c = provinceToCity(offlineMapProvince);
            if (offlineMapProvince.getCityList().size() != 1) {
                citys.add(c);
                citys.addAll(offlineMapProvince.getCityList());
            } else {
                countryList.add(c);
                removeList.add(offlineMapProvince);
            }
            // Every province index gets key i + 3, with an empty list for the single-city ones
            // that moved to countryList.
            groupCityList.put(i + 3, citys);
        }
        //增加概要图
        OfflineMapProvince offlineMapProvince = new OfflineMapProvince();
        offlineMapProvince.setProvinceName("概要图");
        provinceList.add(0, offlineMapProvince);
        //增加直辖市分组
        OfflineMapProvince offlineMapProvince1 = new OfflineMapProvince();
        offlineMapProvince1.setProvinceName("直辖市");
        provinceList.add(1, offlineMapProvince1);
        //增加港澳
        OfflineMapProvince offlineMapProvince2 = new OfflineMapProvince();
        offlineMapProvince2.setProvinceName("港澳");
        provinceList.add(2, offlineMapProvince2);

        provinceList.removeAll(removeList);

        // Of the removed single-city regions, only those whose names contain Hong Kong or Macao
        // become gangaoList entries.
        for (OfflineMapProvince o : removeList) {
            if (!o.getProvinceName().contains("香港") && !o.getProvinceName().contains("澳门")) {
                o.getProvinceName().contains("全国概要图");
                continue;
            }
            gangaoList.add(provinceToCity(o));
        }
        try {
            countryList.remove(4);
            countryList.remove(4);
            countryList.remove(4);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // Groups 1 and 2 are stored after their lists are complete.
        groupCityList.put(1, countryList);
        groupCityList.put(2, gangaoList);
        //如果判断直辖市中含有该城市的话，则创建离线下载视图
        for (int i = 0; i < countryList.size(); i++) {
            if (countryList.get(i).getCity().equals(city)) {
                offlineChild = new OfflineChild(this, offlineMapManager, getScreenInfo());
                OfflineMapCity mapCity = countryList.get(i);
                offlineChild.setOffLineCity(mapCity);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(adaptSize(690), ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                offlineChildView = offlineChild.getOffLineChildView();
                offlineChildView.setLayoutParams(params);
                offlineChildLayout = new FrameLayout(MainActivity.this);
                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(adaptSize(690), ViewGroup.LayoutParams.MATCH_PARENT);
                params2.gravity = Gravity.CENTER_HORIZONTAL;
                offlineChildLayout.setLayoutParams(params2);
                offlineChildLayout.addView(offlineChildView);
                offlineChildLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        offlineChildLayout.setVisibility(View.GONE);
                    }
                });
                offlineChildLayout.setVisibility(View.GONE);
                mapContainer.addView(offlineChildLayout);
            }
        }

        for (int i = 0; i < gangaoList.size(); i++) {
            LogUtils.logDebug("gangao is " + gangaoList.get(i).getCity());
            if (gangaoList.get(i).getCity().equals(city)) {
                offlineChild = new OfflineChild(this, offlineMapManager, getScreenInfo());
                OfflineMapCity mapCity = gangaoList.get(i);
                offlineChild.setOffLineCity(mapCity);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(adaptSize(690), ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                offlineChildView = offlineChild.getOffLineChildView();
                offlineChildView.setLayoutParams(params);
                offlineChildLayout = new FrameLayout(MainActivity.this);
                FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(adaptSize(690), ViewGroup.LayoutParams.MATCH_PARENT);
                params2.gravity = Gravity.CENTER_HORIZONTAL;
                offlineChildLayout.setLayoutParams(params2);
                offlineChildLayout.addView(offlineChildView);
                offlineChildLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        offlineChildLayout.setVisibility(View.GONE);
                    }
                });
                offlineChildLayout.setVisibility(View.GONE);
                mapContainer.addView(offlineChildLayout);
            }
        }

        for (int i = 0; i < provinceList.size(); i++) {
            for (int j = 0; j < provinceList.get(i).getCityList().size(); j++) {
                LogUtils.logDebug("cityis sh" + provinceList.get(i).getCityList().get(j).getCity());
                if (provinceList.get(i).getCityList().get(j).getCity().equals(city)) {
                    offlineChild = new OfflineChild(this, offlineMapManager, getScreenInfo());
                    OfflineMapCity mapCity = provinceList.get(i).getCityList().get(j);
                    offlineChild.setOffLineCity(mapCity);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(adaptSize(690), ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER;
                    offlineChildView = offlineChild.getOffLineChildView();
                    offlineChildView.setLayoutParams(params);
                    offlineChildLayout = new FrameLayout(MainActivity.this);
                    FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(adaptSize(690), ViewGroup.LayoutParams.MATCH_PARENT);
                    params2.gravity = Gravity.CENTER_HORIZONTAL;
                    offlineChildLayout.setLayoutParams(params2);
                    offlineChildLayout.addView(offlineChildView);
                    offlineChildLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    offlineChildLayout.setVisibility(View.GONE);
                    mapContainer.addView(offlineChildLayout);
                }

            }
        }
        // Syncs the last built panel with the manager's state for its city.
        if (offlineChild != null) {
            offlineChild.refreshState();
        }
        LogUtils.logDebug("city is is is " + city);
    }

    /**
     * Fetches the red packet list on the IO scheduler and renders it on the main thread through
     * showRedList; failures reach only the ResultSubscriber base methods.
     */
    private void loadRedList() {
        addSubscription(ApiManager.getInstance().getReds()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultSubscriber<RedList>() {
                               @Override
                               public void onCompleted() {
                                   super.onCompleted();
                               }

                               @Override
                               public void onError(Throwable throwable) {
                                   super.onError(throwable);
                               }

                               @Override
                               public void onSuccess(final RedList redList) {
                                   super.onSuccess(redList);
                                   showRedList(redList);
                               }

                               @Override
                               public void handleFailure(String errorCode, String message) {
                                   super.handleFailure(errorCode, message);
                               }
                           }
                ));
    }

    /**
     * Cancels the shake and resets rotation first, so a redraw never stacks a second animator on
     * the icon.
     */
    private void showRedList(RedList redList) {
        redCountText.setVisibility(View.GONE);
        if (redIconAnimator != null) {
            redIconAnimator.cancel();
        }
        redPacketIcon.setRotation(0);
        LogUtils.logDebug("redlist size is " + redList.getReds().size());
        // Any count above 9 uses text size 8 and others size 10; for example 12 reds shows "12" at
        // size 8 and 3 reds shows "3" at size 10.
        redCount = redList.getReds().size();
        if (redCount == 0) {
            redPacketIcon.setVisibility(View.VISIBLE);
            if (redCountText.isShown()) {
                redCountText.setVisibility(View.GONE);
            }

        } else {

            this.redList = redList;
            if (!isRedHidden){
                redCountText.setVisibility(View.VISIBLE);
                if (redCount > 9){
                    redCountText.setTextSize(8);
                }else{
                    redCountText.setTextSize(10);
                }
                redCountText.setText(redCount+"");
            }else{
                redCountText.setVisibility(View.GONE);
            }

            redCountText.setClickable(true);
            // The endless shake starts only when at least one red exists.
            startRedIconAnimation();
            redPacketIcon.setClickable(true);

        }

        // Hidden mode overrides the visibility chosen above.
        if (isRedHidden) {
            redPacketIcon.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Shows the map controls and a new start button. The button slides up from 800 design units
     * below while the mode toggle and location button slide in from the left and the zoom controls
     * from the right, all over 1.5 s; 1.2 s in, the button plays its go animation. Clicking the
     * button starts the walk, ignoring rapid repeat clicks.
     */
    private void showStartButton() {
        if (dogParkLogo != null && dogParkLogo.isShown()) {
            dogParkLogo.setVisibility(View.GONE);
        }
        // The user counts as outside a place until a walk reply says otherwise.
        mIsPlaceIn = true;
        changeModeText.setVisibility(View.VISIBLE);
        locationButtonIcon.setVisibility(View.VISIBLE);
        startButtonView = new StartButtonView(this);
        mapContainer.addView(startButtonView);
        LayoutUtils.applyFrameLayoutParams(startButtonView, getScreenInfo(), 600, 600, LayoutUtils.positionBottomCenterHorizontal, 10, 0, 0, 0);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, adaptSize(800), 0);
        translateAnimation.setDuration(1500);
        startButtonView.startAnimation(translateAnimation);
        TranslateAnimation translateAnimation2 = new TranslateAnimation(-adaptSize(800), 0, 0, 0);
        translateAnimation2.setDuration(1500);
        changeModeText.startAnimation(translateAnimation2);
        locationButtonLayout.startAnimation(translateAnimation2);
        changeModeText.setVisibility(View.VISIBLE);
        locationButtonLayout.setVisibility(View.VISIBLE);
        TranslateAnimation translateAnimation3 = new TranslateAnimation(adaptSize(800), 0, 0, 0);
        translateAnimation3.setDuration(1500);
        zoomUiLayout.startAnimation(translateAnimation3);
        zoomUiLayout.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startButtonView.playGoAnimation();
            }
        }, 1200);
        // The clickable area inside StartButtonView is looked up by its tag.
        startButtonLayout = (FrameLayout) startButtonView.findViewWithTag("start_bt");
        startButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isRapidClick()) {
                    return;
                }
                startWalking();

            }
        });
    }

    /**
     * Switches the idle map to the walking layout, for both fresh and resumed walks. A fresh walk
     * asks the server first and starts timers on success; a restored walk with restoredDuration
     * above zero starts timers at once. The walking view is filled from the restored fields, so
     * restoreWalkData sets them before calling here.
     */
    private void startWalking() {
        // The accelerometer feeds isMove, which gates uploads in sampleWalkLocation;
        // showEndWalkDialog, endWalkRequest and onEvent(WalkEndEvent) unregister it.
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        changeModeText.setText("2D");
        if (!isWalkingMode) {
            // While walking the map rotates with the user's heading.
            aMap.setMyLocationType(AMap.LOCATION_TYPE_MAP_ROTATE);
        }
        if (!isResumingWalk) {
            isResumingWalk = false;
            mWalkRedCnts = 0;
        }
        is2DMode = true;
        isWalking = true;
        headLayout.setVisibility(View.GONE);
        createPlaceButton.setVisibility(View.GONE);
        redPacketIcon.setVisibility(View.GONE);
        redCountText.setVisibility(View.GONE);

        if (myLocationMarker != null) {
            MapCameraUtils.animateCameraToMarker(aMap, myLocationMarker);
        }
        // Slides the start button 300 design units down over 500 ms and removes it at 450 ms, just
        // before the slide ends.
        ViewAnimations.translateView(startButtonView, 0, 0, 0, adaptSize(300), 500, -1, true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //移除开始遛狗按钮
                mapContainer.removeView(startButtonView);
            }
        }, 450);
        if (restoredDuration == 0) {
            requestWalkStart();
        } else {
            startWalkTimers();
        }
        startWalkingView = new StartWalkingView(this, getScreenInfo());
        mapContainer.addView(startWalkingView);
        LayoutUtils.applyFrameLayoutParams(startWalkingView, getScreenInfo(), LayoutUtils.matchParent, 550, LayoutUtils.positionBottom, 0, 0, 0, 0);
        // handleWalkingData adds meet red layouts outside walking mode only once this flag turns
        // true, one second from now.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isStartWalkReady = true;
            }
        }, 1000);
        if (redMoneySum != null) {
            LogUtils.logDebug("test mRedCnts is " + mWalkRedCnts);
            // Splits restored money on the dot, so "3.25" is shown as 3 and 25; with no dot the
            // whole value goes to the second argument and the first is "0".
            String[] moneyArr = redMoneySum.split("\\.");

            if (moneyArr.length == 1) {
                startWalkingView.showRedPackets("0", moneyArr[0], mWalkRedCnts);
                LogUtils.logDebug("mRedCnts is " + mWalkRedCnts);
            } else if (moneyArr.length == 2) {
                startWalkingView.showRedPackets(moneyArr[0], moneyArr[1], mWalkRedCnts);
            }
        }
        startWalkingView.setTime(formattedDuration);
        // Shows restored distance in kilometres above 1000 m, so 1530 m is formatted from 1.53;
        // shorter walks are shown in metres.
        if (totalDistance > 1000) {
            String s = ColorUtil.formatDistance(totalDistance / 1000);
            if (startWalkingView != null) {
                startWalkingView.setmTvDistanceKm(s);
            }
        } else {
            String s0 = ColorUtil.formatDistance(totalDistance);
            if (startWalkingView != null) {
                startWalkingView.setmTvDistanceM(s0);
            }
        }
    }

    /**
     * Tells the server a walk begins for the stored dog at the current fix. Success starts the
     * timers and reminders; a failure reply clears the pending finish notice and opens the dialog
     * that offers to resume or end the walk already on record.
     */
    private void requestWalkStart() {
        if (myLocationMarker != null) {
            targetLatitude = myLocationMarker.getPosition().latitude;
            targetLongitude = myLocationMarker.getPosition().longitude;
        } else {
            targetLatitude = currentLatitude;
            targetLongitude = currentLongitude;
        }

        addSubscription(ApiManager.getInstance().startWalk(ConfigUtil.getString(this, "dog_id"), currentLatitude + "", currentLongitude + "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultSubscriber<String>() {
                               @Override
                               public void onCompleted() {
                                   super.onCompleted();
                               }

                               @Override
                               public void onError(Throwable throwable) {
                                   super.onError(throwable);
                               }

                               @Override
                               public void onSuccess(String s) {
                                   super.onSuccess(s);
                                   startWalkTimers();
                               }

                               @Override
                               public void handleFailure(String errorCode, String message) {
                                   super.handleFailure(errorCode, message);
                                   shouldShowFinishNotice = false;
                                   showEndWalkDialog();
                               }
                           }
                ));
    }

    /**
     * Starts the one-second ticker and the two reminder alarms together; onEvent(WalkEndEvent)
     * undoes both.
     */
    private void startWalkTimers() {
        startTimerTicks();
        scheduleWalkAlarms();
    }

    /**
     * Schedules two RTC_WAKEUP broadcasts to AlarmReceiver, 10 and 20 seconds from now, each
     * carrying its reminder text under walk_push_tip. Request codes 0 and 1 keep them separate
     * pending intents, and calling again replaces their extras and times.
     */
    private void scheduleWalkAlarms() {
        Intent intent = new Intent(this, AlarmReceiver.class);
        intent.putExtra("walk_push_tip", "遛狗时长很充分可以考虑回家啦。");
        walkAlarmIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, ALARM_DELAY_SECONDS);
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), walkAlarmIntent);
        Intent intent2Late = new Intent(this, AlarmReceiver.class);
        intent2Late.putExtra("walk_push_tip", "狗狗已经累了，是不是忘记结束遛狗了呢？");
        walkAlarmIntentLate = PendingIntent.getBroadcast(this, 1, intent2Late, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(System.currentTimeMillis());
        calendar2.add(Calendar.SECOND, 20);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar2.getTimeInMillis(), walkAlarmIntentLate);
    }

    /**
     * Stops movement sensing while the user decides. Resume removes the walking view and rebuilds
     * the walk from init's walking data, which calls startWalking again; end asks the server to
     * end and resets the screen at once without waiting for the reply.
     */
    private void showEndWalkDialog() {
        sensorManager.unregisterListener(this, sensor);
        new AlertDialog.Builder(this)
                .setTitle("系统提示").setMessage("已在遛狗中，是否结束遛狗")
                .setPositiveButton("继续上次遛狗", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (startWalkingView != null) {
                            mapContainer.removeView(startWalkingView);
                        }
                        // Marks the resume so startWalking keeps the restored red count instead of
                        // zeroing it.
                        isResumingWalk = true;
                        if (init != null) {
                            restoreWalkData(init.getWalkingData());
                        }

                    }
                })
                .setNegativeButton("结束遛狗", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        endWalkRequest();
                        resetWalkState();
                        if (startWalkingView != null) {
                            mapContainer.removeView(startWalkingView);
                        }
                    }
                }).show();
    }

    /**
     * Cancels both reminders using the pending intents scheduleWalkAlarms stored; before any walk
     * alarmManager is null and nothing happens.
     */
    private void cancelWalkAlarms() {
        if (alarmManager != null) {
            alarmManager.cancel(walkAlarmIntent);
            alarmManager.cancel(walkAlarmIntentLate);
        }
    }

    /**
     * Ends the walk on the server. Only a success stops sensing, cancels reminders and reloads the
     * red list; a failure shows the server message and leaves them running.
     */
    private void endWalkRequest() {
        addSubscription(ApiManager.getInstance().endWalk()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultSubscriber<WalkEnd>() {
                               @Override
                               public void onCompleted() {
                                   super.onCompleted();
                               }

                               @Override
                               public void onError(Throwable throwable) {
                                   super.onError(throwable);
                               }

                               @Override
                               public void onSuccess(WalkEnd walkEnd) {
                                   super.onSuccess(walkEnd);
                                   sensorManager.unregisterListener(MainActivity.this, sensor);
                                   MyToast.show(MainActivity.this, "成功结束遛狗");
                                   cancelWalkAlarms();
                                   loadRedList();
                               }

                               @Override
                               public void handleFailure(String errorCode, String message) {
                                   super.handleFailure(errorCode, message);
                                   MyToast.show(MainActivity.this, message);
                               }
                           }
                ));
    }

    /**
     * Emits 0, 1, 2 and so on once per second, observed on the main thread. Each tick shows tick
     * plus restoredDuration as elapsed time, so tick 5 after 120 restored seconds shows 125
     * seconds formatted. Ticks divisible by 4, namely 0, 4, 8 and so on, sample the location. The
     * subscription is kept so resetWalkState and onEvent(WalkEndEvent) can stop it.
     */
    private void startTimerTicks() {
        timerSubscription = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(Object o) {
                        onTick((Long) o);
                    }

                    public void onTick(Long second) {
                        if (startWalkingView != null) {
                            startWalkingView.setTime(
                                    TimeFormatter.formatDuration(second + restoredDuration));
                        }
                        if (second % 4 == 0) {
                            sampleWalkLocation();
                        }
                    }
                });
        addSubscription(timerSubscription);
    }


    /**
     * Decides whether the latest fix is uploaded. Nothing happens while the accelerometer says the
     * phone is still. A moved sample is accepted when it lies under 5 m per whole elapsed second
     * from the last accepted one; a farther sample counts as drift unless 20 seconds have passed,
     * in which case it is cached and a later different sample is sent. Each upload's reply goes to
     * handleWalkingData.
     */
    private void sampleWalkLocation() {
        sampleLatLng = new LatLng(currentLatitude, currentLongitude);
        sampleTime = System.currentTimeMillis();
        LogUtils.logDebug("test walk la is" + sampleLatLng);
        LogUtils.logDebug("test walk last is" + lastAcceptedLatLng);
        String s = isMove ? "move中" : "臭不要脸的静止中";
        LogUtils.logDebug("wlk 位置来啦，给不给阿强发？位置是" + sampleLatLng.toString() + "但是" + s);

        // Distance from the last accepted sample; on the first walk sample that is the distance
        // from (0,0).
        lastDistance = AMapUtils.calculateLineDistance(lastAcceptedLatLng, sampleLatLng);
        if (isMove) {

            //当手机开始移动第一个有位移的点
            if (!lastAcceptedLatLng.equals(sampleLatLng)) {
                // Gap since the last accepted sample. sinceLastUploadMs is the gap since the last
                // upload.
                timeDelta = sampleTime - lastMoveTime;
                // timeDelta above runs from the last accepted or stationary sample, and an
                // unchanged sample refreshes lastMoveTime without uploading. On the first walk
                // sample lastMoveTime is 0, so the limit below is billions of metres and that
                // sample passes.
                sinceLastUploadMs = sampleTime - lastSentTime;
                LogUtils.logDebug("wlk"+" time testzzz" + timeDelta);
                //可以信任的位移速度，就认为是在行走,省略毫秒
                if (lastDistance < 5 * ((timeDelta + 1) / 1000)) {
                    // The limit uses whole seconds through integer division: 8000 ms gives 8001 /
                    // 1000 = 8 s and a 40 m limit, so a 30 m step is accepted; under 999 ms the
                    // limit is 0 and no sample passes.
                    driftCount = 0;
                    lastAcceptedLatLng = sampleLatLng;
                    lastMoveTime = sampleTime;
                    // The saved coordinates become the track point once the reply arrives in
                    // recordWalkSegment.
                    savedLatitude = currentLatitude;
                    savedLongitude = currentLongitude;
                    LogUtils.logDebug("wlk 发给阿强了>>>>>>>>>" + lastDistance);
                    addSubscription(ApiManager.getInstance().getWalkingData(currentLatitude + "",currentLongitude + "")
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new ResultSubscriber<WalkingDataInfo>() {
                                           @Override
                                           public void onCompleted() {
                                               super.onCompleted();
                                           }

                                           @Override
                                           public void onError(Throwable throwable) {
                                               super.onError(throwable);
                                           }

                                           @Override
                                           public void onSuccess(WalkingDataInfo walkingDataInfo) {
                                               super.onSuccess(walkingDataInfo);
                                               LogUtils.logDebug("test!!!123");
                                               handleWalkingData(walkingDataInfo);
                                           }

                                           @Override
                                           public void handleFailure(String errorCode, String message) {
                                               super.handleFailure(errorCode, message);
                                               LogUtils.logDebug("dealWalk onFail ");
                                           }
                                       }
                            ));
                    lastSentTime = sampleTime;
                    //否则判断是否可以信任，不可信任则不发
                } else {

                    //超过20秒没有发送时，再判断该点是否可信
                    if (timeDelta >= 20000) {
                        // After 20 seconds without acceptance a far sample is not dropped
                        // outright. At 24 s a 500 m jump exceeds the 120 m limit and is cached;
                        // four seconds later a different far sample is sent, while a sample within
                        // the 140 m limit is accepted by the first branch instead.
                        if (isTimeout) {
                            //与上次缓存的点比较
                            if (!overLimitLatLng.equals(sampleLatLng)) {
                                driftCount = 0;
                                lastAcceptedLatLng = sampleLatLng;
                                lastMoveTime = sampleTime;
                                LogUtils.logDebug("wlk 确定大于距离，发给阿强>>>>>>>>>" + lastDistance);
                                savedLatitude = currentLatitude;
                                savedLongitude = currentLongitude;
                                addSubscription(ApiManager.getInstance().getWalkingData(currentLatitude + "",currentLongitude + "")
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribeOn(Schedulers.io())
                                        .subscribe(new ResultSubscriber<WalkingDataInfo>() {
                                                       @Override
                                                       public void onCompleted() {
                                                           super.onCompleted();
                                                       }

                                                       @Override
                                                       public void onError(Throwable throwable) {
                                                           super.onError(throwable);
                                                       }

                                                       @Override
                                                       public void onSuccess(WalkingDataInfo walkingDataInfo) {
                                                           super.onSuccess(walkingDataInfo);
                                                           LogUtils.logDebug("test!!!123");
                                                           handleWalkingData(walkingDataInfo);
                                                       }

                                                       @Override
                                                       public void handleFailure(String errorCode, String message) {
                                                           super.handleFailure(errorCode, message);
                                                           LogUtils.logDebug("dealWalk onFail ");
                                                       }
                                                   }
                                        ));
                                lastSentTime = sampleTime;
                                isTimeout = false;
                            } else {
                                // A sample equal to the cached one is not sent; clearing the flag
                                // and moving lastMoveTime starts the 20 second wait over.
                                driftCount = 0;
                                lastMoveTime = sampleTime;
                                isTimeout = false;
                            }
                        } else {
                            //第一次超过速度限制，先缓存该点
                            if (lastDistance > 5 * ((timeDelta + 1) / 1000)) {
                                // Only a strictly over-limit sample is cached; one exactly at the
                                // limit leaves the flag unset and is not sent.
                                isTimeout = true;
                                overLimitLatLng = sampleLatLng;
                                LogUtils.logDebug("wlk 第一次大于距离" + lastDistance);
                                cachedLocationCnt = locationCnt;
                            }
                        }
                    } else {
                        // Within 20 seconds a far sample is treated as drift and dropped.
                        driftCount++;
                        LogUtils.logDebug("wlk +++++++++++++++++++++++++++++++++++++++++++++距离太大，是漂移，不发" + lastDistance + "定位是" + currentLatitude + "^^^" + currentLongitude);
                    }
                }
                //没有移动
            } else {
                LogUtils.logDebug("wlk -------------------------------------------------距离太小，没有移动，不发");
                lastMoveTime = sampleTime;
            }

        }
    }

    /**
     * Applies one upload reply. It extends the track through recordWalkSegment, announces entering
     * or leaving a walking place with a banner and a camera zoom, and shows place and meet red
     * packets, adding their amounts to the walking total. Entry is announced once per place id,
     * and leaving is announced only after an entry.
     */
    private void handleWalkingData(WalkingDataInfo walkingDataInfo) {
        LogUtils.logDebug("get Red" + walkingDataInfo.getWalkingData().toString());
        // The server distance is added to the total only when the sent point differs from
        // glideStartPoint.
        recordWalkSegment(walkingDataInfo.getWalkingData().getDistance());
        //处理是否进入遛狗点
        if (walkingDataInfo.getWalkingData().getPlace() != null
                && walkingDataInfo.getWalkingData().getPlace().getId() != null) {
            LogUtils.logDebug("into dog placeqwe");
            currentPlaceId = walkingDataInfo.getWalkingData().getPlace().getId();
            //如果是第一次进入这个遛狗点，就需要展示
            if (insidePlaceId == null || !insidePlaceId.equals(currentPlaceId)) {
                insidePlaceId = currentPlaceId;
                isInPlace = true;
                mIsPlaceIn = false;
                if (placeTopView == null) {
                    placeTopView = new PlaceTopView(this, getScreenInfo());
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    layoutParams.topMargin = adaptSize(TOP_MARGIN_DP);
                    placeTopView.setLayoutParams(layoutParams);
                    mapContainer.addView(placeTopView);
                }
                placeTopView.setVisibility(View.VISIBLE);
                placeTopView.setText("您已进入遛狗点");
                // Entry zooms to 19 over 1 s at the current tilt and bearing; if the animation is
                // cancelled, the camera jumps there with a fixed tilt and the last cameraBearing.
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(
                        new LatLng(myLocationMarker.getPosition().latitude, myLocationMarker.getPosition().longitude),
                        19f, aMap.getCameraPosition().tilt, aMap.getCameraPosition().bearing));
                aMap.animateCamera(cameraUpdate, 1000, new AMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onCancel() {
                        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                                new LatLng(myLocationMarker.getPosition().latitude, myLocationMarker.getPosition().longitude),
                                19f, 79.74066f, cameraBearing)));
                    }
                });
                if (startWalkingView != null) {
                    startWalkingView.showAvatar();
                }
            }
        } else {
            LogUtils.logDebug("out of dog placeqwe");
            if (isInPlace) {
                isInPlace = false;
                insidePlaceId = null;
                if (placeTopView != null) {
                    placeTopView.setText("您已离开遛狗点");
                    // The leaving text stays for 2 s, then the banner is removed and the field
                    // cleared, so the next entry builds a new banner.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mapContainer.removeView(placeTopView);
                            placeTopView = null;
                        }
                    }, 2000);
                }
                mIsPlaceIn = true;
                if (startWalkingView != null) {
                    startWalkingView.hideAvatar();
                }
                // Leaving zooms back to 17 with the same cancel fallback.
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(
                        new LatLng(myLocationMarker.getPosition().latitude, myLocationMarker.getPosition().longitude),
                        17f, aMap.getCameraPosition().tilt, aMap.getCameraPosition().bearing));
                aMap.animateCamera(cameraUpdate, 1000, new AMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onCancel() {
                        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                                new LatLng(myLocationMarker.getPosition().latitude, myLocationMarker.getPosition().longitude),
                                17f, 79.74066f, cameraBearing)));
                    }
                });
            }
        }

        LogUtils.logDebug("walkingDataInfo.getWalkingData().getPlaceRed()" + (walkingDataInfo.getWalkingData().getPlaceRed() == null ? null : walkingDataInfo.getWalkingData().getPlaceRed().getId()));
        LogUtils.logDebug("walkingDataInfo.getWalkingData().getPlaceRed()" + walkingDataInfo.getWalkingData().getPlaceRed());
        //处理地点红包

        if (walkingDataInfo.getWalkingData().getPlaceRed() != null) {
            if (walkingDataInfo.getWalkingData().getPlaceRed().getId() != null) {
                String placeRedMoney = walkingDataInfo.getWalkingData().getPlaceRed().getMoney();
                // Walking-mode views fill the whole container; the other variant keeps a 230
                // design unit bottom margin.
                if (isWalkingMode) {
                    FrameLayout.LayoutParams redParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    RedIntCreatPlace placeRedView = new RedIntCreatPlace(this, getScreenInfo(), mIsPlaceIn);
                    placeRedView.setRed(walkingDataInfo.getWalkingData().getPlaceRed());
                    placeRedView.setLayoutParams(redParams);
                    mapContainer.addView(placeRedView);
                    placeRedView.setDescription(walkingDataInfo.getWalkingData().getPlaceRed().getDescription());
                    placeRedView.setMoney(walkingDataInfo.getWalkingData().getPlaceRed().getMoney());
                    placeRedView.playEntranceAnimation();
                } else {
                    FrameLayout.LayoutParams redParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    PlaceRedFrameLayout placeRedFrameLayout = new PlaceRedFrameLayout(this, getScreenInfo(), mIsPlaceIn);
                    placeRedFrameLayout.setRed(walkingDataInfo.getWalkingData().getPlaceRed());
                    redParams.bottomMargin = adaptSize(230);
                    placeRedFrameLayout.setLayoutParams(redParams);
                    mapContainer.addView(placeRedFrameLayout);

                    placeRedFrameLayout.setDescription(walkingDataInfo.getWalkingData().getPlaceRed().getDescription());
                    placeRedFrameLayout.setMoney(walkingDataInfo.getWalkingData().getPlaceRed().getMoney());
                    placeRedFrameLayout.playOpenAnimation();
                }

                // The money string must contain a dot, since both parts are read: "1.50" adds 1
                // and 50.
                addWalkRed(placeRedMoney.split("\\.")[0], placeRedMoney.split("\\.")[1]);
            }
        }


        //处理相遇红包
        if (walkingDataInfo.getWalkingData().getMeetRed() != null) {
            if (walkingDataInfo.getWalkingData().getMeetRed().getId() != null) {
                LogUtils.logDebug("MeetRed coming!!!!");
                mMeetRedCnts++;
                String meetRedMoney = walkingDataInfo.getWalkingData().getMeetRed().getMoney();
                if (isWalkingMode) {
                    FrameLayout.LayoutParams redParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    RedIntCreatPlace meetRedView = new RedIntCreatPlace(this, getScreenInfo(), mIsPlaceIn);
                    meetRedView.setRed(walkingDataInfo.getWalkingData().getMeetRed());
                    meetRedView.setLayoutParams(redParams);
                    mapContainer.addView(meetRedView);
                    meetRedViews.add(meetRedView);
                    meetRedView.setDescription(walkingDataInfo.getWalkingData().getMeetRed().getDescription());
                    // The avatar of the first meet dog is shown, so the meet dog list must not be
                    // empty.
                    meetRedView.setMeetHead(walkingDataInfo.getWalkingData().getMeetRed().getMeetDogs().get(0).getAvatar());
                    meetRedView.setMoney(walkingDataInfo.getWalkingData().getMeetRed().getMoney());
                    meetRedView.playEntranceAnimation();
                } else {
                    // Outside walking mode the view is added only after startWalking's one-second
                    // delay, but the amount below is added either way.
                    if (isStartWalkReady) {
                        FrameLayout.LayoutParams redParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        MeetRedFrameLayout meetRedLayout = new MeetRedFrameLayout(this, getScreenInfo(), mIsPlaceIn);
                        meetRedLayout.setRed(walkingDataInfo.getWalkingData().getMeetRed());
                        redParams.bottomMargin = adaptSize(230);
                        meetRedLayout.setLayoutParams(redParams);
                        mapContainer.addView(meetRedLayout);
                        meetRedViews.add(meetRedLayout);
                        meetRedLayout.setDescription(walkingDataInfo.getWalkingData().getMeetRed().getDescription());
                        meetRedLayout.setMeetHead(walkingDataInfo.getWalkingData().getMeetRed().getMeetDogs().get(0).getAvatar());
                        meetRedLayout.setMoney(walkingDataInfo.getWalkingData().getMeetRed().getMoney());
                        meetRedLayout.playOpenAnimation();
                        redLayouts.add(meetRedLayout);
                    }
                }
                addWalkRed(meetRedMoney.split("\\.")[0], meetRedMoney.split("\\.")[1]);
            }
        }
    }

    /**
     * Adds the last uploaded point to the track. When the point differs from glideStartPoint, it
     * also adds the server distance and glides the marker there. Needs glideStartPoint, which
     * onLocationChanged sets on the second location update.
     */
    private void recordWalkSegment(double distance) {
        // The saved coordinates are the fix sent with this upload, so the track point is the
        // uploaded position rather than the newest fix.
        latestTrackPoint = new LatLng(savedLatitude, savedLongitude);
        // The point joins walkPoints even when it equals glideStartPoint, so redrawWalkTrack can
        // draw repeated points.
        walkPoints.add(latestTrackPoint);
        // A point equal to glideStartPoint adds no distance and starts no glide.
        if (!glideStartPoint.equals(latestTrackPoint)) {
            segmentDistance = AMapUtils.calculateLineDistance(glideStartPoint, latestTrackPoint);
            updateDistanceText(distance);
            // The counter rises by one per new point. On the call it passes 144 the direction
            // flips and the back branch below runs in the same call, stepping it back to 144 with
            // a glide. Falling below zero flips it to rising again without a glide on that call,
            // and the next point glides with the counter at 0.
            if (mIsGoingOut) {
                mMoveCnt++;
                if (mMoveCnt > 144) {
                    mIsGoingOut = false;
                    mIsBackMove = true;
                } else {
                    // While a glide is running this segment is not animated and glideStartPoint
                    // stays put, so the next glide starts from the older point.
                    if (!isAnimatingMove) {
                        animateMarkerMove(glideStartPoint, latestTrackPoint, mMoveCnt / 2);
                        glideStartPoint = latestTrackPoint;
                    }
                }
            }
            if (mIsBackMove) {
                mMoveCnt--;
                if (mMoveCnt < 0) {
                    mIsBackMove = false;
                    mIsGoingOut = true;
                } else {
                    if (!isAnimatingMove) {
                        animateMarkerMove(glideStartPoint, latestTrackPoint, mMoveCnt / 2);
                        glideStartPoint = latestTrackPoint;
                    }
                }
            }
            LogUtils.logDebug("sava mLast is " + glideStartPoint.toString());
        } else {
            LogUtils.logDebug("qqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqqq");
        }
    }

    /**
     * Adds the server distance to the total and refreshes the walking view: 950 m plus 80 m gives
     * 1030 m, shown in kilometres from 1.03.
     */
    private void updateDistanceText(double distance) {
        totalDistance += distance;
        if (totalDistance > 1000) {
            String s = ColorUtil.formatDistance(totalDistance / 1000);
            if (startWalkingView != null) {
                startWalkingView.setmTvDistanceKm(s);
                LogUtils.logDebug("mTotalLength is " + s);
            }
        } else {
            String s0 = ColorUtil.formatDistance(totalDistance);
            LogUtils.logDebug("mTotalLength is " + s0);
            if (startWalkingView != null) {
                startWalkingView.setmTvDistanceM(s0);
            }
        }
    }

    /**
     * Wires the buttons to onClick, registers for EventBus events until onDestroy, and creates the
     * offline map manager that reports to onDownload. The map touch and long-press listeners
     * change how fixes and the camera behave.
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        createPlaceButton.setOnClickListener(this);
        EventBus.getDefault().register(this);
        onListenersReady();
        headImageView.setOnClickListener(this);
        redPacketIcon.setOnClickListener(this);
        redCountText.setOnClickListener(this);
        offlineIcon.setOnClickListener(this);
        offlineMapManager = new OfflineMapManager(this, this);
        changeModeText.setOnClickListener(this);
        aMap.setOnMapClickListener(this);
        // Long press replaces the current coordinates until the next good fix, so samples, uploads
        // and place creation use the pressed point meanwhile.
        aMap.setOnMapLongClickListener(new AMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                currentLatitude = latLng.latitude;
                currentLongitude = latLng.longitude;
                LogUtils.logDebug("test walk la is longClick");
            }
        });
        aMap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // The first touch stops following: the location layer switches to plain locate
                // mode and the camera re-centres on the marker at the current zoom, tilt and
                // bearing. Later touches only hide info windows until the location button turns
                // following back on.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    isMapTouched = true;
                    if (selectedMarker != null) {
                        selectedMarker.hideInfoWindow();
                        selectedMarker = null;
                    }
                    ((ImageView) findViewById(R.id.iv_notstart_location_bt)).setImageResource(R.mipmap.location_bt_back);
                    if (isLocationFollowing) {
                        isLocationFollowing = false;

                        if (myLocationMarker != null) {
                            aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
                            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                                    new LatLng(myLocationMarker.getPosition().latitude, myLocationMarker.getPosition().longitude),
                                    aMap.getCameraPosition().zoom, aMap.getCameraPosition().tilt, aMap.getCameraPosition().bearing)));
                        }
                    }
                }
            }
        });
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
    }

    /**
     * Called once the dog marker exists. The create button rises 150 design units over 0.9 s, the
     * red icon fades in from 0.9 s to 1.8 s and then loads the red list, and the head panel slides
     * in over 1.5 s, after which the message badge appears only when mMsgCnt is nonzero.
     */
    private void showNoticeRedHeadAnimation() {
        headLayout.setVisibility(View.VISIBLE);
        redCountText.setVisibility(View.GONE);
        createPlaceButton.setVisibility(View.VISIBLE);
        redPacketIcon.setVisibility(View.VISIBLE);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, adaptSize(150), 0);
        translateAnimation.setDuration(900);
        createPlaceButton.startAnimation(translateAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setStartOffset(900);
        alphaAnimation.setDuration(900);
        redPacketIcon.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                loadRedList();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        TranslateAnimation translateAnimation1 = new TranslateAnimation(-adaptSize(800), 0, 0, 0);
        translateAnimation1.setDuration(1500);
        translateAnimation1.setFillAfter(true);
        headLayout.startAnimation(translateAnimation1);
        translateAnimation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mMsgCnt == 0) {
                    msgCntText.setVisibility(View.GONE);
                } else {
                    msgCntText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
    }

    /**
     * Dispatches the screen's buttons by view id; most cases ignore rapid repeat clicks through
     * ClickGuard.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Location button: resumes following, closes any open info window, and animates the
            // camera to the marker over 1 s keeping zoom, tilt and bearing. Its listener is
            // attached only after the marker is built, so the marker exists when this runs.
            case R.id.fm_notstart_location_bt://定位按钮
            {
                if (ClickGuard.isRapidClick()) {
                    return;
                }
                isLocationFollowing = true;
                if (selectedMarker != null) {
                    if (selectedMarker.isInfoWindowShown()) {
                        selectedMarker.hideInfoWindow();
                    }
                    selectedMarker = null;
                }
                isMapTouched = false;
                if (isWalking) {
                    aMap.setMyLocationType(AMap.LOCATION_TYPE_MAP_ROTATE);
                }
                locationButtonIcon.setImageResource(R.mipmap.location_bt_nor);
                if (myLocationMarker != null) {
                    targetLatitude = myLocationMarker.getPosition().latitude;
                    targetLongitude = myLocationMarker.getPosition().longitude;
                } else {
                    targetLatitude = currentLatitude;
                    targetLongitude = currentLongitude;
                }
                new LatLng(targetLatitude, targetLongitude);

                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(
                        new LatLng(myLocationMarker.getPosition().latitude, myLocationMarker.getPosition().longitude),
                        aMap.getCameraPosition().zoom, aMap.getCameraPosition().tilt, aMap.getCameraPosition().bearing));
                aMap.animateCamera(cameraUpdate, 1000, new AMap.CancelableCallback() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onCancel() {
                        // On a cancelled animation the camera jumps to the marker instead.
                        if (aMap != null && aMap.getCameraPosition() != null) {
                            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                                    new LatLng(myLocationMarker.getPosition().latitude, myLocationMarker.getPosition().longitude),
                                    aMap.getCameraPosition().zoom, aMap.getCameraPosition().tilt, aMap.getCameraPosition().bearing)));
                        }
                    }
                });
                break;
            }
            case R.id.iv_offfline:
                MyToast.show(MainActivity.this, "非wifi环境已暂停下载离线地图");
                break;
            // Both the red icon and its badge open the red list with the message count; with no
            // reds only a toast appears.
            case R.id.iv_red:
            case R.id.tv_red_num:
                if (ClickGuard.isRapidClick()) return;
                if (redCount == 0){
                    MyToast.show(MainActivity.this,"当前没有红包哦");
                    return;
                }
                Intent intent = new Intent(MainActivity.this, RedListActivity.class);//去往意图对象"跳转"的界面
                Bundle bd = new Bundle();
                bd.putInt("Msgcnt", mMsgCnt);
                intent.putExtras(bd);//把包放进跳转的意图对象里
                startActivity(intent);//启动新的意图
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);//activity之间切换的渐变动画
                break;
            case R.id.location_iv_head:
                if (ClickGuard.isRapidClick()) {
                    return;
                }
                drawerLeft.openDrawer();
                break;
            case R.id.tv_bt_zoom_in:
                if (ClickGuard.isRapidClick()) {
                    return;
                }
                aMap.animateCamera(CameraUpdateFactory.zoomIn(), 500, null);
                break;
            case R.id.tv_bt_zoom_out:
                if (ClickGuard.isRapidClick()) {
                    return;
                }
                aMap.animateCamera(CameraUpdateFactory.zoomOut(), 500, null);
                break;

            // Toggles the camera: while flat the label reads "3D", while tilted it reads "2D", and
            // switching to flat also stops map rotation.
            case R.id.tv_not_start_change_bt://更换视图模式
                if (is2DMode) {
                    is2DMode = false;
                    changeModeText.setText("3D");
                    moveCameraFlat();
                    aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
                    break;
                }
                is2DMode = true;
                changeModeText.setText("2D");
                moveCameraTilted();
                break;
            // Creating a place closes the first-run guide and opens the create screen at the
            // current coordinates.
            case R.id.tv_place_create:
                if (ClickGuard.isRapidClick()) {
                    return;
                }
                if (firstInFrameLayout != null) {
                    firstInFrameLayout.setVisibility(View.GONE);
                    mapContainer.removeView(firstInFrameLayout);
                }
                //发布地点
                Intent createPlaceIntent = new Intent(MainActivity.this, CreatPlaceActivity.class);
                Bundle b = new Bundle();
                b.putDouble("latitude", currentLatitude);
                b.putDouble("longitude", currentLongitude);
                createPlaceIntent.putExtras(b);
                startActivity(createPlaceIntent);
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            default:
                break;
        }
    }

    /**
     * Copies a province's name, size, progress, state and URL into a city entry, so provinces can
     * sit in city lists and drive the download panel.
     */
    public OfflineMapCity provinceToCity(OfflineMapProvince offlineMapProvince) {
        OfflineMapCity offlineMapCity = new OfflineMapCity();
        offlineMapCity.setCity(offlineMapProvince.getProvinceName());
        offlineMapCity.setSize(offlineMapProvince.getSize());
        offlineMapCity.setCompleteCode(offlineMapProvince.getcompleteCode());
        offlineMapCity.setState(offlineMapProvince.getState());
        offlineMapCity.setUrl(offlineMapProvince.getUrl());
        return offlineMapCity;
    }

    /**
     * Loads startup data for the app version and passes it to applyInitData. A transport error
     * shows a full-screen no-network overlay that retries on tap and hides the offline icon; a
     * failure reply only shows its message. The progress indicator closes on completion or error.
     */
    private void requestInit() {
        addSubscription(ApiManager.getInstance().initApp(AppInfo.getVersionCode(this) + "", "A")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultSubscriber<Init>() {
                               @Override
                               public void onCompleted() {
                                   super.onCompleted();
                                   hideProgress();
                               }

                               @Override
                               public void onError(Throwable throwable) {
                                   super.onError(throwable);
                                   hideProgress();
                                   final LinearLayout linearLayout = new LinearLayout(MainActivity.this);
                                   FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                           ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                   params.gravity = Gravity.CENTER;
                                   linearLayout.setBackgroundColor(getResources().getColor(R.color.bg_color));
                                   linearLayout.setLayoutParams(params);
                                   linearLayout.setGravity(Gravity.CENTER);
                                   linearLayout.setBackgroundResource(R.mipmap.no_network);
                                   linearLayout.setOnClickListener(new View.OnClickListener() {
                                       @Override
                                       public void onClick(View v) {
                                           mapContainer.removeView(linearLayout);
                                           requestInit();
                                       }
                                   });
                                   mapContainer.addView(linearLayout);
                                   if (offlineIcon != null) {
                                       offlineIcon.setVisibility(View.GONE);
                                   }
                               }

                               @Override
                               public void onSuccess(Init init) {
                                   super.onSuccess(init);
                                   applyInitData(init);
                               }

                               @Override
                               public void handleFailure(String errorCode, String message) {
                                   super.handleFailure(errorCode, message);
                                   MyToast.show(MainActivity.this, message);
                               }
                           }
                ));
    }

    /**
     * Loads places under review; showUnauditPlaces draws them as black markers.
     */
    private void requestUnauditPlaces() {
        addSubscription(ApiManager.getInstance().getUnauditPlaces()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultSubscriber<Unauditplaces>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }

                    @Override
                    public void onSuccess(Unauditplaces unauditplaces) {
                        super.onSuccess(unauditplaces);
                        showUnauditPlaces(unauditplaces);
                    }

                    @Override
                    public void handleFailure(String errorCode, String message) {
                        super.handleFailure(errorCode, message);
                    }
                }));
    }

    /**
     * Asks for the walking place nearest the current fix; showNearestPlace shows the notice for
     * the first named result.
     */
    private void requestNearestPlace() {
        addSubscription(ApiManager.getInstance().getNearestPlace(currentLatitude + "", currentLongitude + "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultSubscriber<Nearestplace>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }

                    @Override
                    public void onSuccess(Nearestplace nearestplace) {
                        super.onSuccess(nearestplace);
                        showNearestPlace(nearestplace);
                    }

                    @Override
                    public void handleFailure(String errorCode, String message) {
                        super.handleFailure(errorCode, message);
                    }
                }));
    }

    /**
     * Every 2 s, while the screen is on and this activity is on top, refreshes nearby dogs around
     * the camera centre. The tick runs on RxJava's default interval scheduler, and the request
     * result is observed on the main thread.
     */
    private void startUserPolling() {
        userSubscription = Observable.interval(2, TimeUnit.SECONDS)
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(Object o) {
                        onTick((Long) o);
                    }

                    public void onTick(Long second) {
                        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                        if (pm.isScreenOn() && !isAppInBackground(MainActivity.this)) {
                            LogUtils.logDebug("my test request surround!!!!!");
                            requestSurroundingUsers();
                        } else {
                            LogUtils.logDebug("my test request surround!!!!! not");
                        }
                    }
                });
        addSubscription(userSubscription);
    }

    /**
     * Same screen and foreground gate, every 5 s, for nearby places.
     */
    private void startPlacePolling() {
        surroundSubscription = Observable.interval(5, TimeUnit.SECONDS)
                .subscribe(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onNext(Object o) {
                        onTick((Long) o);
                    }

                    public void onTick(Long second) {
                        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                        if (pm.isScreenOn() && !isAppInBackground(MainActivity.this)) {
                            LogUtils.logDebug("screen is liangliangliang");
                            requestSurroundingPlaces();
                        } else {
                            LogUtils.logDebug("screen is ananananann");
                        }
                    }
                });
        addSubscription(surroundSubscription);
    }

    /**
     * Places are requested around the camera centre rather than the fix, so panning the map loads
     * places for the new area.
     */
    private void requestSurroundingPlaces() {
        addSubscription(ApiManager.getInstance().getSurroundingPlaces(centerLatitude + "", centerLongitude + "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultSubscriber<SurroundingPlaces>() {
                    @Override
                    public void onSuccess(final SurroundingPlaces surroundingPlaces) {
                        super.onSuccess(surroundingPlaces);
                        showSurroundingPlaces(surroundingPlaces);
                    }

                    @Override
                    public void handleFailure(String errorCode, String message) {
                        super.handleFailure(errorCode, message);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                }));
    }

    /**
     * Place markers refresh only outside walking mode; the returned lists replace the fields so
     * the next refresh receives them.
     */
    private void showSurroundingPlaces(SurroundingPlaces surroundingPlaces) {
        if (!isWalkingMode) {
            AddPlace addPlace = PlaceMarkers.updatePlaceMarkers(aMap, getScreenInfo(), surroundingPlaces, placeIds, placeMarkers, this, placeCircles, unauditMarkers);
            placeIds = addPlace.getPlaceId();
            placeMarkers = addPlace.getMarkersPlace();
            placeCircles = addPlace.getArrCircle();
        }
    }

    private void requestSurroundingUsers() {

        LogUtils.logDebug("Center is " + centerLatitude);
        addSubscription(ApiManager.getInstance().getSurroundingUsers(centerLatitude + "", centerLongitude + "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultSubscriber<SurroundingUsers>() {
                    @Override
                    public void onSuccess(final SurroundingUsers surroundingUsers) {
                        super.onSuccess(surroundingUsers);
                        showSurroundingUsers(surroundingUsers);
                    }

                    @Override
                    public void handleFailure(String errorCode, String message) {
                        super.handleFailure(errorCode, message);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }
                }));
    }

    /**
     * Loads details for placeId, set by the marker click or the guide; failures close the progress
     * dialog here and success closes it in showPlaceDetail.
     */
    private void requestPlaceDetail() {
        addSubscription(ApiManager.getInstance().getPlaceDetail(placeId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultSubscriber<PlaceDetail>() {
                    @Override
                    public void onSuccess(PlaceDetail placeDetail) {
                        super.onSuccess(placeDetail);
                        showPlaceDetail(placeDetail);
                    }

                    @Override
                    public void handleFailure(String errorCode, String message) {
                        super.handleFailure(errorCode, message);
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                }));
    }

    /**
     * Loads one dog for its info window; every outcome closes the progress dialog.
     */
    private void requestDogInfo(final String dogId) {
        addSubscription(ApiManager.getInstance().getDog(dogId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultSubscriber<DogInfo>() {
                    @Override
                    public void onSuccess(DogInfo dogInfo) {
                        super.onSuccess(dogInfo);
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        showDogInfo(dogInfo);
                    }

                    @Override
                    public void handleFailure(String errorCode, String message) {
                        super.handleFailure(errorCode, message);
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                    }
                }));
    }

    private void showSurroundingUsers(SurroundingUsers surroundingUsers) {
        // A successful reply hides the disconnect banner that onEvent(NetDisconnectEvent) shows.
        if (netDisconnectText != null && netDisconnectText.isShown()) {
            netDisconnectText.setVisibility(View.GONE);
        }
        AddDogs addDogs = DogMarkers.updateDogMarkers(aMap, getScreenInfo(), surroundingUsers, dogIds, walkMarkers, this);
        dogIds = addDogs.getDogId();
        walkMarkers = addDogs.getMarkersWalk();
    }

    /**
     * Fills the info window views bound in getInfoWindow; nick and breed get a trailing comma
     * before the age.
     */
    private void showDogInfo(DogInfo dogInfo) {
        otherInfoLayout.setBackgroundResource(R.drawable.infowinow_background);
        dogNick = dogInfo.getDog().getNick() + ",";
        dogBreed = dogInfo.getDog().getDog_breed().getName() + ",";
        dogBorn = dogInfo.getDog().getFormat_born_at();
        dogNameText.setText(dogNick);
        dogBreedText.setText(dogBreed);
        dogAgeText.setText(dogBorn);
    }

    /**
     * Fills the open place window with opening weekdays and hours and each user's dog avatar. The
     * progress dialog closes after the last avatar request is issued, or at once when the place
     * has no users.
     */
    private void showPlaceDetail(PlaceDetail placeDetail) {
        placeDetailInfowindow.addCircles();
        String startweekday = DateUtils.weekdayName(placeDetail.getPlace().getWeek_start());
        String endweekday = DateUtils.weekdayName(placeDetail.getPlace().getWeek_end());
        String starttime = placeDetail.getPlace().getTime_start();
        String endtime = placeDetail.getPlace().getTime_end();
        placeDetailInfowindow.setInfo(startweekday, endweekday, starttime, endtime, placeDetail.getPlace().getSurrounding());
        // Each user's first dog avatar is loaded at 120 design units into slot i, so each user
        // needs at least one dog.
        for (int i = 0; i < placeDetail.getPlace().getUsers().size(); i++) {
            String headUrl = ImageUrlBuilder.build(MainActivity.this,
                    placeDetail.getPlace().getUsers().get(i).getDogs().get(0).getAvatar(), adaptSize(120));
            placeDetailInfowindow.loadAvatar(headUrl, i);
            if (i == placeDetail.getPlace().getUsers().size() - 1) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        }
        if (placeDetail.getPlace().getUsers().size() == 0) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    /**
     * Shakes the red icon in an endless 1.4 s loop: scale dips to 0.9, swells to 1.1 and returns
     * while rotation swings between -3 and 3 degrees. showRedList and onEvent(RedBagGetEvent)
     * cancel it through redIconAnimator.
     */
    private void startRedIconAnimation() {
        redIconAnimator = new AnimatorSet();
        getResources().getDisplayMetrics();
        ObjectAnimator redScaleX = ObjectAnimator.ofFloat(redPacketIcon, "scaleX", 1.0f, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f,
                1.1f, 1.1f, 1.1f, 1.0f);
        ObjectAnimator redScaleY = ObjectAnimator.ofFloat(redPacketIcon, "scaleY", 1.0f, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f,
                1.1f, 1.1f, 1.1f, 1.0f);
        ObjectAnimator redRotaion = ObjectAnimator.ofFloat(redPacketIcon, "rotation", 0f, -3f, -3f, 3f, -3f, 3f,
                -3f, 3f, -3f, 0f);
        redScaleX.setRepeatCount(ValueAnimator.INFINITE);
        redScaleY.setRepeatCount(ValueAnimator.INFINITE);
        redRotaion.setRepeatCount(ValueAnimator.INFINITE);
        redIconAnimator.playTogether(redScaleX, redScaleY, redRotaion);
        redIconAnimator.setDuration(1400);
        redIconAnimator.start();
    }

    /**
     * Glides the dog marker from lastLa to nowLa on a background thread, stepping along the
     * straight line through both points every 50 ms and drawing a short segment behind each step
     * while walking. When the loop ends, the step segments are removed and redrawWalkTrack draws
     * walkPoints as one line. isAnimatingMove is set during the steps, so recordWalkSegment starts
     * no second glide meanwhile.
     */
    public void animateMarkerMove(final LatLng lastLa, final LatLng nowLa, final int size) {
        if (myLocationMarker != null && myLocationMarker.getPosition() != null) {
            myLocationMarker.setVisible(true);
            new Thread() {
                @Override
                public void run() {
                    LatLng last = lastLa;
                    myLocationMarker.setPosition(lastLa);
                    // The heading between the two points is kept in bearingNow and bearingStart.
                    bearingNow = ColorUtil.getAngle(lastLa, nowLa);
                    if (bearingStart == 0) {
                        bearingStart = ColorUtil.getAngle(lastLa, nowLa);
                    } else {
                        bearingStart = bearingNow;
                    }
                    // The path is the line lat = k * lon + b, so each step's longitude is (lat -
                    // b) / k.
                    double k = ColorUtil.slope(lastLa, nowLa);
                    boolean descend;
                    // descend is true for a southward move; it sets the loop condition and the
                    // sign of the step.
                    if (lastLa.latitude > nowLa.latitude) {
                        descend = true;
                    } else {
                        descend = false;
                    }
                    double b = ColorUtil.intercept(k, lastLa);
                    double x = 0;
                    if (descend) {
                        x = (lastLa.latitude - nowLa.latitude) / 29;
                    } else {
                        x = (nowLa.latitude - lastLa.latitude) / 29;
                    }
                    double d = Math.sqrt((lastLa.latitude - nowLa.latitude) * (lastLa.latitude - nowLa.latitude)
                            + (lastLa.longitude - nowLa.longitude) * (lastLa.longitude - nowLa.longitude));
                    // Step size comes from the distance in degrees split into 18 parts; its sign
                    // is flipped for northward moves so that lat - latStep advances toward nowLa
                    // either way.
                    double latStep = 0;
                    if (descend) {
                        latStep = ColorUtil.stepX(k, d / 18);
                    } else {
                        latStep = ColorUtil.stepX(k, d / 18) * -1;
                    }
                    // The loop below runs while lat is still on the start side of nowLa; for a
                    // southward move it stops once lat reaches or passes the end latitude.
                    int stepCount = 0;
                    // 沿直线逐步移动标记并画出轨迹
                    for (double lat = lastLa.latitude; (lat > nowLa.latitude) == descend; lat = lat - latStep) {
                        LatLng v = null;
                        // When ColorUtil.slope returns Double.MAX_VALUE, longitude stays at the start
                        // value and only latitude moves.
                        if (k != Double.MAX_VALUE) {
                            v = new LatLng(lat, (lat - b) / k);
                            if (isWalking) {
                                isAnimatingMove = true;
                                myLocationMarker.setPosition(v);
                                addTrackLine(last, v, size);
                            }
                        } else {
                            v = new LatLng(lat, lastLa.longitude);
                            if (isWalking) {
                                isAnimatingMove = true;
                                if (lastLa.latitude == nowLa.latitude) {
                                    myLocationMarker.setPosition(v);
                                    addTrackLine(lastLa, nowLa, size);
                                } else {
                                    myLocationMarker.setPosition(v);
                                    addTrackLine(last, v, size);
                                }
                            }
                        }
                        // Each step's segment starts where the previous step ended.
                        last = v;
                        try {
                            // The 50 ms sleep paces the glide between steps.
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        stepCount++;
                    }
                    LogUtils.logDebug("mMove mCnt is" + stepCount + " length is " + x + "start is " + lastLa.latitude + "end is" + nowLa.latitude + "Xmove is " + x / 15);
                    // The temporary step segments are removed once the loop ends.
                    for (int j = 0; j < polylines.size(); j++) {
                        polylines.get(j).remove();
                    }
                    if (isWalking) {
                        addTrackLineBack(lastLa, nowLa, size);
                        isAnimatingMove = false;
                    }
                    for (int j = 0; j < polylinesBack.size(); j++) {
                        polylinesBack.get(j).remove();
                    }
                    //画轨迹线

                    redrawWalkTrack();
                }
            }.start();
        }
    }

    /**
     * Adds one step segment of width 30 at z-index 200 and keeps it for removal; nothing is drawn
     * when not walking or when the start has a zero coordinate, such as the (0,0) default.
     */
    private void addTrackLine(LatLng last, LatLng nowLa, int size) {
        if (aMap != null && isWalking && last.latitude != 0 && last.longitude != 0) {

            Polyline polyline = aMap.addPolyline(new PolylineOptions()
                    .add(last, nowLa)
                    .width(30)
                    .visible(true)
                    .zIndex(200)
                    .color(getResources().getColor(R.color.track_line_1)));
            polylines.add(polyline);
        }
    }


    /**
     * Same line style as addTrackLine, kept in polylinesBack.
     */
    private void addTrackLineBack(LatLng last, LatLng nowLa, int size) {
        if (aMap != null && isWalking && last.latitude != 0 && last.longitude != 0) {

            Polyline polyline = aMap.addPolyline(new PolylineOptions()
                    .add(last, nowLa)
                    .width(30)
                    .visible(true)
                    .zIndex(200)
                    .color(getResources().getColor(R.color.track_line_1)));
            LogUtils.logDebug("polyline id is" + polyline.getId());
            polylinesBack.add(polyline);
        }
    }

    /**
     * Replaces the single track polyline with one through every point in walkPoints, so after each
     * call the drawn track matches the list.
     */
    private void redrawWalkTrack() {
        if (mPolyline != null) {
            mPolyline.remove();
            mPolyline = null;
        }
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.addAll(walkPoints);
        polylineOptions.visible(true).width(30).zIndex(200).color(getResources().getColor(R.color.track_line_1));
        mPolyline = aMap.addPolyline(polylineOptions);
    }

    /**
     * When true, the walking-mode red views are used and place markers are not refreshed by
     * polling.
     */
    private boolean isWalkingMode;

    /**
     * Reads the stored start coordinates, starts location and the startup requests, then sets up
     * the map, drawer and controls. first_lat and first_lon must hold numbers, since
     * Double.valueOf throws otherwise. The map's load callback switches to navigation style,
     * styles the location layer and moves to the stored point at zoom 17.
     */
    @Override
    protected void initViews() {
        super.initViews();
        aMapLocationLa = Double.valueOf(ConfigUtil.getString(this, "first_lat"));
        aMapLocationLo = Double.valueOf(ConfigUtil.getString(this, "first_lon"));

        startAmapLocation();
        showProgress();
        requestInit();
        requestUnauditPlaces();
        mapContainer = (FrameLayout) findViewById(R.id.location_mapview_main);
        isFirstLocation = true;
        dogIds = new ArrayList<>();
        userIds = new ArrayList<>();
        placeIds = new ArrayList<>();
        markerIds = new ArrayList<>();
        walkMarkers = new ArrayList<>();
        placeMarkers = new ArrayList<>();
        unauditMarkers = new ArrayList<>();
        walkArea = new WalkArea();
        mapView = (MapView) findViewById(R.id.map);
        // mapView receives the state kept in onCreate; its lifecycle calls follow in onResume,
        // onPause, onSaveInstanceState and onDestroy.
        mapView.onCreate(savedInstanceState);// 此方法必须重写

        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                    aMap.setMapType(AMap.MAP_TYPE_NAVI);
                    initMyLocationStyle();
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(aMapLocationLa, aMapLocationLo), 17f));
                    LogUtils.logDebug("myMarkerShow>>>>");
                }
            });
            uiSettings = aMap.getUiSettings();
            uiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_RIGHT);
            uiSettings.setZoomControlsEnabled(false);
            uiSettings.setTiltGesturesEnabled(false);
            // This activity is the map's LocationSource: activate hands over the listener that
            // onLocationChanged feeds.
            aMap.setLocationSource(this);// 设置定位监听
            aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        }

        aMap.setMapType(AMap.MAP_TYPE_NAVI);

        LogUtils.logDebug("TESTCHANGE MOVEmARKER");
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMarkerClickListener(this);

        /**
         * 左边菜单
         */
        drawerLeft = (LeftDrawerLayout) findViewById(R.id.id_drawerLayout);
        FragmentManager fragmentManager = getSupportFragmentManager();
        MenuLeftFragment leftFragment = (MenuLeftFragment) fragmentManager.findFragmentById(R.id.id_container_menu);
        FlowingView flowingListView = (FlowingView) findViewById(R.id.sv);
        // The menu fragment is added only when one is not already present.
        if (leftFragment == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            leftFragment = new MenuLeftFragment();
            transaction.add(R.id.id_container_menu, leftFragment).commit();
        }
        rootLayout = (FrameLayout) findViewById(android.R.id.content);
        // A 250 design unit strip on the right of the content root closes the drawer on tap or
        // scroll; the menu events toggle its visibility.
        menuMask = new FrameLayout(this);
        rootLayout.addView(menuMask);
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(adaptSize(250), ViewGroup.LayoutParams.MATCH_PARENT);
        params2.gravity = Gravity.RIGHT;
        menuMask.setLayoutParams(params2);
        menuMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLeft.isShownMenu()) {
                    drawerLeft.closeDrawer();
                }
            }
        });
        menuMask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_SCROLL) {
                    if (drawerLeft.isShownMenu()) {
                        drawerLeft.closeDrawer();
                    }
                }
                return false;
            }
        });
        drawerLeft.setFluidView(flowingListView);
        drawerLeft.setMenuFragment(leftFragment);
        walkContainer = (FrameLayout) findViewById(R.id.fm_change_layout);
        /**
         * 头像
         */
        headLayout = (FrameLayout) findViewById(R.id.fm_head);
        headImageView = (CircleImageView) findViewById(R.id.location_iv_head);
        msgCntText = (TextView) findViewById(R.id.tv_msg_num);
        createPlaceButton = (TextView) findViewById(R.id.tv_place_create);
        redPacketIcon = (ImageView) findViewById(R.id.iv_red);
        redCountText = (TextView) findViewById(R.id.tv_red_num);
        netDisconnectText = (TextView) findViewById(R.id.tv_net_disconnect);
        offlineIcon = (ImageView) findViewById(R.id.iv_offfline);
        locationButtonLayout = (FrameLayout) findViewById(R.id.fm_notstart_location_bt);
        changeModeText = (TextView) findViewById(R.id.tv_not_start_change_bt);
        locationButtonIcon = (ImageView) findViewById(R.id.iv_notstart_location_bt);

        aMap.setOnCameraChangeListener(this);
        zoomUiLayout = (FrameLayout) findViewById(R.id.fm_zoom_bt);
        zoomInButton = (FrameLayout) findViewById(R.id.tv_bt_zoom_in);
        zoomOutButton = (FrameLayout) findViewById(R.id.tv_bt_zoom_out);
        zoomBgIn = (ImageView) findViewById(R.id.zoom_in_bg);
        zoomBgOut = (ImageView) findViewById(R.id.zoom_out_bg);
        // Each zoom button shows a dark background while pressed if zooming that way is allowed;
        // returning false lets the click reach onClick.
        zoomInButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (zoomInBtnEnable) {
                            zoomBgIn.setImageDrawable(getResources().getDrawable(R.mipmap.zoombg_top_dark));
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        zoomBgIn.setImageDrawable(getResources().getDrawable(R.mipmap.zoombg_top));
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        zoomOutButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (zoomOutBtnEnable) {
                            zoomBgOut.setImageDrawable(getResources().getDrawable(R.mipmap.zoombg_bottom_dark));
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        zoomBgOut.setImageDrawable(getResources().getDrawable(R.mipmap.zoombg_bottom));
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        zoomIconIn = (ImageView) findViewById(R.id.iv_zoom_in);
        zoomIconOut = (ImageView) findViewById(R.id.iv_zoom_out);
    }


    /**
     * Sizes and margins are in design units, converted by adaptSize and getScreenInfo.
     */
    @Override
    protected void initState() {
        super.initState();
        LayoutUtils.applyFrameLayoutParams(redPacketIcon, getScreenInfo(), 60, 72, LayoutUtils.positionTopRight, 0, 40, 45, 0);
        LayoutUtils.applyFrameLayoutParams(redCountText, getScreenInfo(), 30, 30, LayoutUtils.positionTopRight, 0, 25, 30, 0);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The create button sits 140 design units below the top and 41 from the right edge.
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.topMargin = adaptSize(140);
        params.rightMargin = adaptSize(41);
        createPlaceButton.setLayoutParams(params);
        LayoutUtils.applyFrameLayoutParams(headLayout, getScreenInfo(), 126, 120, LayoutUtils.positionNone, 28, 40, 0, 0);
        LayoutUtils.applyFrameLayoutParams(headImageView, getScreenInfo(), 120, 120, LayoutUtils.positionCenter, 0, 0, 0, 0);
        LayoutUtils.applyFrameLayoutParams(msgCntText, getScreenInfo(), 30, 30, LayoutUtils.positionTopRight, 0, 4, 0, 0);
    }

    /**
     * Re-centres on the marker at zoom 17, or only zooms when the marker is not built yet.
     * isAnimatingMove is cleared so recordWalkSegment can start glides again, and the
     * background-walk notification posted by onBackPressed is removed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        if (aMap != null) {
            if (myLocationMarker != null) {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLocationMarker.getPosition(), 17f));
            } else {
                aMap.moveCamera(CameraUpdateFactory.zoomTo(17f));
            }
        }
        isAnimatingMove = false;
        if (notificationHelper != null) {
            //取消状态栏推送
            notificationHelper.cancelNotification();
        }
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
        // LocationService is stopped whenever the state is saved.
        stopLocationService();
    }

    /**
     * Unregisters from EventBus before tearing down, then releases the map view and the location
     * client.
     */
    @Override
    protected void onDestroy() {
        LogUtils.logDebug("onDestroy");
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        mapView.onDestroy();
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
        }
    }

    /**
     * Handles each fix from the location client. Good fixes update the city and coordinates and
     * reach the map layer unless the map was touched. The first fix builds the marker, starts the
     * POI search and polling and shows the start button; later fixes show a pending finish notice,
     * set glideStartPoint once, move the marker while not walking, and request the nearest place
     * once.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            LogUtils.logDebug("onLocationChanged lat is "+amapLocation.getLatitude()+",lon is "+amapLocation.getLongitude());
            // A zero timestamp is replaced with the current time before the fix is used.
            if (amapLocation.getTime() == 0) {
                amapLocation.setTime(System.currentTimeMillis());
            }
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                LogUtils.logDebug("see time change ");
                city = amapLocation.getCity();
                LogUtils.logDebug("laoca is " + amapLocation.getLatitude());
                LogUtils.logDebug("location is" + city);
                aMapLocationLa = amapLocation.getLatitude();
                aMapLocationLo = amapLocation.getLongitude();
                lastLocation = amapLocation;
                // Forwarding to the map layer stops after a map touch or while
                // isLocationOverridden is set.
                if (!isMapTouched && mOnLocationChangedListener != null && !isLocationOverridden) {
                    mOnLocationChangedListener.onLocationChanged(amapLocation);
                }
                currentLatitude = amapLocation.getLatitude();//获取纬度
                currentLongitude = amapLocation.getLongitude();
                locationCnt++;
                LogUtils.logDebug("ok la and lo is " + currentLatitude + "and" + currentLongitude);
                // First fix only: it seeds walkPoints and the saved, target and centre
                // coordinates, and stores province, city and district in prefs.
                if (isFirstLocation) {
                    isFirstLocation = false;
                    moveMyLocationMarker(new LatLng(currentLatitude, currentLongitude));
                    startPoiSearch();
                    walkPoints.add(new LatLng(currentLatitude, currentLongitude));
                    targetLatitude = currentLatitude;
                    targetLongitude = currentLongitude;
                    LogUtils.logDebug("locationD is" + amapLocation.getProvince());
                    LogUtils.logDebug("locationD is" + amapLocation.getCity());
                    LogUtils.logDebug("locationD is" + amapLocation.getDistrict());
                    ConfigUtil.putString(this, "loca_province", amapLocation.getProvince());
                    ConfigUtil.putString(this, "loca_city", amapLocation.getCity());
                    ConfigUtil.putString(this, "loca_distri", amapLocation.getDistrict());
                    savedLatitude = currentLatitude;
                    savedLongitude = currentLongitude;
                    centerLatitude = currentLatitude;
                    centerLongitude = currentLongitude;
                    showStartButton();
                    startUserPolling();
                    startPlacePolling();
                } else {
                    // Shown once for a walk the server reported as ongoing; newInstance(2) picks
                    // the dialog variant.
                    if (shouldShowFinishNotice) {
                        shouldShowFinishNotice = false;
                        WalkNoticeDialog noticeDialog = WalkNoticeDialog.newInstance(2);
                        noticeDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_yhy);
                        noticeDialog.show(getSupportFragmentManager(), "finish_notice");
                    }
                    // glideStartPoint is first set on the second update; recordWalkSegment relies
                    // on it.
                    if (glideStartPoint == null) {
                        glideStartPoint = new LatLng(currentLatitude, currentLongitude);
                    } else {
                        // While not walking, and while latestTrackPoint differs from
                        // glideStartPoint, the marker jumps to each fix; during a walk only glides
                        // move it.
                        if (!glideStartPoint.equals(latestTrackPoint) && !isWalking) {
                            latestTrackPoint = new LatLng(currentLatitude, currentLongitude);
                            myLocationMarker.setPosition(new LatLng(currentLatitude, currentLongitude));
                            LogUtils.logDebug("la is " + currentLatitude);
                        }
                        // nearest_place is a stored flag, so the request runs once until prefs are
                        // cleared, not once per launch.
                        if (!ConfigUtil.getBoolean(this, "nearest_place")) {
                            ConfigUtil.putBoolean(this, "nearest_place", true);
                            requestNearestPlace();
                        }
                    }
                }
            } else {
                // Failed fixes are only logged; coordinates keep their last values.
                String errText = "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo();
                LogUtils.logDebug(errText);
            }
        }
    }

    /**
     * 激活定位功能
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // Keeps the map's callback; onLocationChanged forwards good fixes to it and deactivate
        // clears it.
        LogUtils.logDebug("onLocationChanged activate");
        mOnLocationChangedListener = onLocationChangedListener;
    }

    /**
     * 反激活定位功能
     */
    @Override
    public void deactivate() {
        mOnLocationChangedListener = null;
    }

    /**
     * Styles the map's own location layer with the dog image in a 1x1 layout, a transparent stroke
     * and fill, zero stroke width and an anchor at 90 percent of the icon height.
     */
    private void initMyLocationStyle() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        ImageView view = new ImageView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(1, 1);
        view.setImageResource(R.mipmap.my_dog);
        view.setLayoutParams(params);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromView(view));
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.strokeWidth(0f);
        myLocationStyle.anchor(0.5f, 0.9f);
        aMap.setMyLocationStyle(myLocationStyle);
    }

    /**
     * Moves the camera to latLng at zoom 17 and rebuilds the dog marker. The marker is created
     * only when Glide delivers the avatar bitmap, so myLocationMarker stays null until then. The
     * ready callback tags it with a finished MyMarker, plays the intro animation and attaches the
     * location button listener.
     */
    private void moveMyLocationMarker(final LatLng latLng) {
        LogUtils.logDebug("myMarkerShow22222222");
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17f));
        if (myLocationMarker != null) {
            myLocationMarker.destroy();
            myLocationMarker = null;
        }
        if (myLocationMarker == null) {
            LogUtils.logDebug("myMarkerShow33333");
            final MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.setFlat(false);
            markerOptions.anchor(0.5f, 0.7f);
            markerOptions.zIndex(25f);

            markerOptions.setInfoWindowOffset(adaptSize(138), adaptSize(208));
            // zIndex is set twice; the options keep the later value 90.
            markerOptions.zIndex(90f);
            markerOptions.position(latLng);
            final String headUrl = ImageUrlBuilder.build(this, ConfigUtil.getString(this, "dog_avatar"), adaptSize(100));
            Glide.with(this)
                    .load(headUrl)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            MyLocationMarkerView myLocationMarkerView = new MyLocationMarkerView(MainActivity.this, getScreenInfo());
                            myLocationMarkerView.setmCirHead(resource);
                            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(myLocationMarkerView);
                            markerOptions.icon(bitmapDescriptor);

                            // Only the first delivered bitmap adds a marker; a repeat callback
                            // updates the existing one.
                            if (myLocationMarker == null) {
                                myLocationMarker = aMap.addMarker(markerOptions);
                            }
                            LogUtils.logDebug("myMarkerShow4444");
                            MyMarker myMarker = new MyMarker();
                            myMarker.setmStartLatLng(latLng);
                            myMarker.setIsFinish(true);
                            myLocationMarker.setObject(myMarker);
                            myLocationMarker.setPosition(latLng);
                            myLocationMarker.setVisible(true);
                            showNoticeRedHeadAnimation();
                            LogUtils.logDebug("myMarkerShow555");
                            locationButtonLayout.setOnClickListener(MainActivity.this);
                        }
                    });
        } else {
            myLocationMarker.setPosition(latLng);
        }
    }

    /**
     * Starts an asynchronous walking route search between two points behind a progress dialog; the
     * RouteSearch object is built on first use and reports to onWalkRouteSearched.
     */
    public void searchWalkRoute(LatLonPoint startPoint, LatLonPoint endPoint) {
        progDialog = new MyProgressDialog(MainActivity.this);
        progDialog.show();
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, RouteSearch.WALK_DEFAULT);
        if (mRouteSearch == null) {
            mRouteSearch = new RouteSearch(this);
            mRouteSearch.setRouteSearchListener(this);
        }
        mRouteSearch.calculateWalkRouteAsyn(query);
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (walkRouteResult != null && walkRouteResult.getPaths() != null) {
                if (walkRouteResult.getPaths().size() > 0) {
                    if (progDialog != null) {
                        progDialog.dismiss();
                        progDialog = null;
                    }
                    if (walkRouteOverlay != null) {
                        walkRouteOverlay.removeFromMap();
                    }
                    if (selectedMarker != null) {
                        selectedMarker.hideInfoWindow();
                        selectedMarker = null;
                    }
                    this.walkRouteResult = walkRouteResult;
                    WalkPath walkPath = this.walkRouteResult.getPaths().get(0);
                    walkRouteOverlay = new WalkRouteOverlay(this, aMap, walkPath,
                            this.walkRouteResult.getStartPos(),
                            this.walkRouteResult.getTargetPos());
                    //步行
                    walkRouteOverlay.addToMap();
                    walkRouteOverlay.zoomToSpan();
                    walkRouteOverlay.setNodeIconVisibility(false);
                    if (is2DMode) {
                        moveCameraTilted();
                    } else {
                        moveCameraFlat();
                    }
                }
            }
        } else if (errorCode == 27) {
            MyToast.show(MainActivity.this, getResources().getString(R.string.error_network));
        }
    }

    /**
     * Flat camera at the camera centre: zoom 17, no tilt, north up.
     */
    private void moveCameraFlat() {
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                new LatLng(centerLatitude, centerLongitude),
                17f, 0, 0)));
    }

    /**
     * Tilted camera at the same centre: zoom about 18.75, tilt about 79.7 degrees, north up.
     */
    private void moveCameraTilted() {
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(centerLatitude, centerLongitude),
                18.751337f, 79.74066f, 0)));
    }

    /**
     * Handles clicks by the MyMarker tag each marker carries: pending places toast, POIs open
     * their window, places scroll and load details, dogs load their info, and "precious" markers
     * start a route search. Returning true stops the map's default behaviour; other tags fall
     * through to false.
     */
    @Override
    public boolean onMarkerClick(final Marker marker) {
        if (ClickGuard.isRapidClick()) {
            return false;
        }
        lastZoom = aMap.getCameraPosition().zoom;
        // Markers created in this class set a MyMarker object, which the tag dispatch below reads.
        final MyMarker myMarker = (MyMarker) marker.getObject();
        if (selectedMarker != null) {
            selectedMarker.hideInfoWindow();
            selectedMarker = null;
        }
        selectedMarker = marker;
        if (myMarker.getmTag() != null) {

            if (myMarker.getmTag().equals("establish_place")) {
                if (!isWalkingMode) {
                    MyToast.show(MainActivity.this, "您创建的遛狗点正在审核中,审核通过即可成为正式遛狗点");
                }
            }

            if (myMarker.getmTag().equals("poi")){
                marker.showInfoWindow();
                return true;
            }

            // Place marker outside walking mode. The marker is turned against the map bearing so
            // it reads upright. The camera then scrolls so the marker sits at (adaptSize(170),
            // adaptSize(300)) on screen before its window opens.
            if (myMarker.getmTag().equals("surround_place_test")) {
                if (!isWalkingMode) {
                    is2DMode = false;
                    dialog = new MyProgressDialog(this);
                    dialog.show();
                    // Turning the marker by 360 minus the bearing, so 330 degrees at bearing 30,
                    // cancels the map rotation for it.
                    marker.setRotateAngle(360 - aMap.getCameraPosition().bearing);

                    markerLatitude = marker.getPosition().latitude;
                    markerLongitude = marker.getPosition().longitude;
                    placeId = myMarker.getPlaceId();
                    new LatLng(markerLatitude - adaptSize(1398) / 1000000.0, markerLongitude + adaptSize(1096) / 1000000.0);


                    Point point = aMap.getProjection().toScreenLocation(marker.getPosition());
                    screenX = point.x;
                    screenY = point.y;

                    // Scrolls by the marker's screen offset from the target point; with a marker
                    // at (500, 900) and adaptSize giving 170 and 300, the scroll is (330, 600).
                    CameraUpdate cameraUpdate = CameraUpdateFactory.scrollBy(screenX - adaptSize(170), screenY - adaptSize(300));
                    // The window and the detail request follow the scroll whether it finishes or
                    // is cancelled.
                    aMap.animateCamera(cameraUpdate, 1000, new AMap.CancelableCallback() {
                        @Override
                        public void onFinish() {
                            marker.showInfoWindow();
                            requestPlaceDetail();
                        }

                        @Override
                        public void onCancel() {
                            marker.showInfoWindow();
                            requestPlaceDetail();
                        }
                    });

                    return true;
                }
            }

            // Dog markers open their window at once; requestDogInfo fills it when the reply
            // arrives.
            if (myMarker.getmTag().equals("moveMarker")) {
                dialog = new MyProgressDialog(this);
                dialog.show();
                requestDogInfo(myMarker.getmDogId());
                marker.showInfoWindow();
                return true;
            }
            if (myMarker.getmTag().equals("precious")) {
                if (marker.isInfoWindowShown()) {
                    marker.hideInfoWindow();
                }
                searchWalkRoute(toLatLonPoint(new LatLng(currentLatitude, currentLongitude)), toLatLonPoint(marker.getPosition()));
            }
        }
        return false;
    }


    public static LatLonPoint toLatLonPoint(LatLng latLng) {
        return new LatLonPoint(latLng.latitude, latLng.longitude);
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap) {
        if (null == bitmap) {
            return;
        }
    }

    @Override
    public void onMapScreenShot(Bitmap bitmap, int i) {

    }

    /**
     * Builds the info window by marker title: pending park, POI, other dog or place detail. POI
     * windows are filled here, while dog and place windows are filled later by showDogInfo and
     * showPlaceDetail through the views kept in fields. A title matching none returns the last
     * inflated view.
     */
    @Override
    public View getInfoWindow(final Marker marker) {

        LogUtils.logDebug("getInfoWindow111");

        MyMarker myMarker = (MyMarker) marker.getObject();

        if (marker.getTitle().equals("establish_dogpark")) {
            infoWindowView = getLayoutInflater().inflate(R.layout.iw_dog_place, null);
        }
        if (marker.getTitle().equals("poi")){
            infoWindowView = getLayoutInflater().inflate(R.layout.infowindow_poi, null);
            poiInfoLayout = (LinearLayout) infoWindowView.findViewById(R.id.ll_info_poi);
            LayoutUtils.applyLinearLayoutParams(poiInfoLayout, getScreenInfo(), 510, 100, LayoutUtils.positionNone, 0, 0, 0, 0);
            poiMsgLayout = (LinearLayout) infoWindowView.findViewById(R.id.ll_info_poi_msg);
            poiLineView = (ImageView) infoWindowView.findViewById(R.id.info_line);
            LayoutUtils.applyLinearLayoutParams(poiLineView, getScreenInfo(), 2, 80, LayoutUtils.positionCenterVertical, 0, 0, 0, 0);
            poiInfoLayout.setPadding(30,0,30,0);
            poiTitleText = (TextView) infoWindowView.findViewById(R.id.poi_title);
            poiAddressText = (TextView) infoWindowView.findViewById(R.id.poi_address);
            poiTelIcon = (ImageView) infoWindowView.findViewById(R.id.poi_tel);
            LayoutUtils.applyLinearLayoutParams(poiTelIcon, getScreenInfo(), 61, 54, LayoutUtils.positionCenterVertical, 20, 0, 0, 0);
            LogUtils.logDebug("poi infowindow");
            LogUtils.logDebug("poi infowindow"+myMarker.getPoiTitle());
            poiTitleText.setText(myMarker.getPoiTitle());
            poiTitleText.setTextColor(getResources().getColor(R.color.main_font_green));
            LogUtils.logDebug("Poi Tel is"+myMarker.getPoiTel());
            // An empty address hides its line.
            if (TextUtils.isEmpty(myMarker.getPoiAddress())){
                poiAddressText.setVisibility(View.GONE);

            }else{
                poiAddressText.setVisibility(View.VISIBLE);
                poiAddressText.setText(myMarker.getPoiAddress());
            }
            if (TextUtils.isEmpty(myMarker.getPoiTel())){
                poiTelIcon.setImageResource(R.mipmap.poi_call_unselect);
            }else{
                poiTelIcon.setImageResource(R.mipmap.poi_call_select);
                // Several numbers are separated by ";", and the phone icon dials the first, so
                // "111;222" dials 111.
                final String[] telNumbers = myMarker.getPoiTel().split(";");
                Log.d("tel", "str 0 is " + telNumbers[0]);
                poiTelIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // ACTION_CALL places the call directly and needs the CALL_PHONE
                        // permission.
                        Intent phoneIntent = new Intent("android.intent.action.CALL",
                                Uri.parse("tel:" + telNumbers[0]));

                        startActivity(phoneIntent);
                    }

                });

            }
            return infoWindowView;
        }
        if (marker.getTitle().equals("other")) {
            if (!myMarker.getmDogGender().equals("M")) {
                myMarker.getmDogGender().equals("F");
            }
            infoWindowView = getLayoutInflater().inflate(R.layout.infowindow_other, null);
            otherInfoLayout = (LinearLayout) infoWindowView.findViewById(R.id.ll_info_other);
            dogNameText = (TextView) infoWindowView.findViewById(R.id.dog_name);
            dogNameText.setTextColor(getResources().getColor(R.color.main_font_green));
            dogBreedText = (TextView) infoWindowView.findViewById(R.id.dog_breed);
            dogBreedText.setTextColor(getResources().getColor(R.color.main_font_green));
            dogAgeText = (TextView) infoWindowView.findViewById(R.id.dog_age);
            dogAgeText.setTextColor(getResources().getColor(R.color.main_font_green));
            return infoWindowView;
        }

        // Each opening builds a fresh PlaceDetailInfowindow, dropping the previous one, so
        // showPlaceDetail fills the window currently shown.
        if (marker.getTitle().equals("palce_detail")) {
            infoWindowView = getLayoutInflater().inflate(R.layout.info_window_place, null);
            LinearLayout linearPlaceMain = (LinearLayout) infoWindowView.findViewById(R.id.info_window_place_main);
            if (placeDetailInfowindow != null) {
                linearPlaceMain.removeView(placeDetailInfowindow);
                placeDetailInfowindow = null;
            }
            placeDetailInfowindow = new PlaceDetailInfowindow(this, getScreenInfo());
            linearPlaceMain.addView(placeDetailInfowindow);
            // A marker whose no-dog value is "0" hides the avatar lines.
            if (myMarker.getmNoDog().equals("0")) {
                placeDetailInfowindow.hideLines();
            }
            LinearLayout lnFindPlaceError = (LinearLayout) placeDetailInfowindow.findViewById(R.id.ll_find_place_error);
            lnFindPlaceError.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(MainActivity.this, DogParkErrorActivity.class);
                    startActivity(intent);
                }

            });
            ImageView ivError = (ImageView) placeDetailInfowindow.findViewById(R.id.iv_error);
            ivError.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LatLng myPosition = new LatLng(myLocationMarker.getPosition().latitude, myLocationMarker.getPosition().longitude);
                    searchWalkRoute(toLatLonPoint(myPosition), toLatLonPoint(marker.getPosition()));
                }
            });
            return infoWindowView;
        }
        return infoWindowView;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returning null leaves the whole window to getInfoWindow.
        return null;
    }

    private boolean isValidLocationUpdate(AMapLocation lastLocation, AMapLocation currentLocation) {

        // Judges a fix against the previous one: it must be newer, a gap over maxLocationGapMs
        // accepts it outright, and otherwise it must lie within 20 m. A fix 10 s later and 15 m
        // away passes, one 25 m away fails, and one 40 s later passes at any distance.
        LatLng lastLocationLatLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
        LatLng currentLocationLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
        long timeDiff = currentLocation.getTime() - lastLocation.getTime();
        boolean isLate = timeDiff > maxLocationGapMs;
        boolean isPast = timeDiff < -maxLocationGapMs;
        boolean isNewer = timeDiff > 0;
        if (!isNewer) {
            return false;
        }
        if (isLate) {
            return true;
        }
        if (isPast) {
            return false;
        }
        float distance = AMapUtils.calculateLineDistance(lastLocationLatLng, currentLocationLatLng);
        return distance < 20;
    }

    /**
     * 当前界面不在前台时返回true
     */
    public boolean isAppInBackground(Context context) {
        LogUtils.logDebug("my test 111111");
        // Foreground means the top activity is this MainActivity in this package.
        if (AppInfo.isTopActivity(AppInfo.getTopActivity(context), context.getPackageName(), "com.sylerix.staffy.walkthedog.activity.MainActivity")) {
            LogUtils.logDebug("my test request 前台了！！！！！");
            return false;
        }
        LogUtils.logDebug("my test request 后台了！！！！！");
        return true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Turns accelerometer changes into the isMove verdict. The largest per-axis change between
     * events, in whole units, must be under 2 for still or over 2 for moving, so a change of
     * exactly 2 sets nothing. Still needs more than 15 seconds since the last verdict, moving more
     * than 10.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor == null) {
            return;
        }
        LogUtils.logDebug("onSensorChanged in wqqq");
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            int x = (int) event.values[0];
            int y = (int) event.values[1];
            int z = (int) event.values[2];
            nowCalendar = Calendar.getInstance();
            // Times here are whole seconds.
            long nowTime = nowCalendar.getTimeInMillis() / 1000;
            nowCalendar.get(Calendar.SECOND);
            //取三个方向上变化最大的值
            int largestChange = maxDelta(Math.abs(lastAccX - x), Math.abs(lastAccY - y), Math.abs(lastAccZ - z));
            if (largestChange < 2 && (nowTime - lastSensorCheckTime) > 15) {
                lastSensorCheckTime = nowTime;
                isMove = false;
                LogUtils.logDebug("snr手机在静止");
            }
            if (largestChange > 2 && (nowTime - lastSensorCheckTime) > 10) {
                lastSensorCheckTime = nowTime;
                isMove = true;
                LogUtils.logDebug("snr手机在移动");
            }
            lastAccX = x;
            lastAccY = y;
            lastAccZ = z;
        }
    }


    protected void startPoiSearch() {
        // Searches the pet keyword within 3000 m of the stored location, 20 results on page 0,
        // limited to the city stored in prefs; results arrive in onPoiSearched.
        poiCenter = new LatLonPoint(aMapLocationLa, aMapLocationLo);
        poiKeyword = "宠物";
        poiPage = 0;

        query = new PoiSearch.Query(poiKeyword, "", ConfigUtil.getString(this, "loca_city"));
        query.setPageSize(20); // 设置每页返回多少条数据
        query.setPageNum(poiPage);// 设置查第一页
        if (poiCenter != null) {
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.setBound(new PoiSearch.SearchBound(poiCenter, 3000, true));// 设置搜索区域为以poiCenter点为圆心，其周围3000米范围
            poiSearch.searchPOIAsyn();// 异步搜索
        }
    }

    @Override
    public void onPoiSearched(PoiResult result, int rcode) {

        LogUtils.logDebug("POi rcode is" + rcode);
        if (rcode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果
                if (result.getQuery().equals(query)) {// 是否是同一条
                    poiResult = result;
                    poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息

                    if (poiItems != null && poiItems.size() > 0) {
                        if (poiMarkerOverlay != null) {
                            poiMarkerOverlay.removeFromMap();
                        }
                        poiMarkerOverlay = new PoiMarkerOverlay(aMap, poiItems);
                        poiMarkerOverlay.addToMap();

                        poiMarkerOverlay.zoomToSpan();
                    } else if (suggestionCities == null
                            || suggestionCities.size() <= 0) {
                        MyToast.show(MainActivity.this, "无");
                    }
                }
            } else {
                MyToast.show(MainActivity.this, "无");
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    public static boolean containsKeyword(String text, String keyword) {
        return text.contains(keyword);
    }

    private void onListenersReady() {
    }

    private void onPostInit() {
    }

    /**
     * 取三个值中唯一的最大值，没有唯一最大值时返回0
     */
    public int maxDelta(int first, int second, int third) {
        // For example (5, 2, 1) returns 5, (2, 7, 1) returns 7 and (4, 4, 1) returns 0.
        if (first <= second || first <= third) {
            if (second > first && second > third) {
                first = second;
            } else if (third > first && third > second) {
                first = third;
            } else {
                first = 0;
            }
        }
        return first;
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
    }

    @Override
    public void onCheckUpdate(boolean hasNew, String name) {
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
    }

    @Override
    public void onRideRouteSearched(com.amap.api.services.route.RideRouteResult rideRouteResult, int i) {
    }

    @Override
    public void onRemove(boolean success, String name, String describe) {
    }

    /**
     * Owns the markers of one POI result: addToMap creates one marker per item, removeFromMap
     * deletes them, and zoomToSpan fits the camera to all items.
     */
    private class PoiMarkerOverlay {
        private ArrayList<Marker> mPoiMarks = new ArrayList<Marker>();
        private AMap aMap;
        private List<PoiItem> poiItems;

        public PoiMarkerOverlay(AMap aMap, List<PoiItem> poiItems) {
            this.aMap = aMap;
            this.poiItems = poiItems;
        }

        /**
         * 添加Marker到地图中。
         */
        public void addToMap() {
            // Title and tag are both "poi": getInfoWindow switches on the title and onMarkerClick
            // on the tag.
            for (int i = 0; i < poiItems.size(); i++) {
                Marker marker = aMap.addMarker(createMarkerOptions(i));
                PoiItem item = poiItems.get(i);
                MyMarker myMarker = new MyMarker();
                myMarker.setPoiTitle(item.getTitle());
                myMarker.setPoiTel(item.getTel());
                myMarker.setPoiAddress(item.getSnippet());
                LogUtils.logDebug("poi item is"+item.getTitle());
                myMarker.setmTag("poi");
                marker.setObject(myMarker);
                mPoiMarks.add(marker);
            }
        }
        /**
         * 去掉PoiOverlay上所有的Marker。
         */
        public void removeFromMap() {
            for (Marker mark : mPoiMarks) {
                mark.remove();
            }
        }

        /**
         * 移动镜头到当前的视角。
         */
        public void zoomToSpan() {
            // An empty or missing list moves nothing; otherwise the camera fits all items with 100
            // px padding.
            if (poiItems != null && poiItems.size() > 0) {
                if (aMap == null)
                    return;
                LatLngBounds bounds = getLatLngBounds();
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
            }
        }

        private LatLngBounds getLatLngBounds() {
            LatLngBounds.Builder b = LatLngBounds.builder();
            for (int i = 0; i < poiItems.size(); i++) {
                b.include(new LatLng(poiItems.get(i).getLatLonPoint().getLatitude(),
                        poiItems.get(i).getLatLonPoint().getLongitude()));
            }
            return b.build();
        }

        private MarkerOptions createMarkerOptions(int index) {
            return new MarkerOptions()
                    .position(
                            new LatLng(poiItems.get(index).getLatLonPoint()
                                    .getLatitude(), poiItems.get(index)
                                    .getLatLonPoint().getLongitude()))
                    .title("poi")
                    .snippet("poi")
                    .icon(chooseIcon(index));
        }

        protected String getTitleAt(int i) {
            return poiItems.get(i).getTitle();
        }

        protected String getSnippetAt(int i) {
            return poiItems.get(i).getSnippet();
        }

        /**
         * 获取Marker在查询结果里的index，找不到时返回-1。
         */
        public int indexOfMarker(Marker marker) {
            for (int i = 0; i < mPoiMarks.size(); i++) {
                if (mPoiMarks.get(i).equals(marker))
                    return i;
            }
            return -1;
        }

        /**
         * 获取index对应的查询信息，越界时返回null。
         */
        public PoiItem getPoiItem(int i) {
            if (i < 0 || i >= poiItems.size()) {
                return null;
            }
            return poiItems.get(i);

        }

        protected BitmapDescriptor chooseIcon(int i) {
            // Titles containing the hospital or clinic words get the hospital icon; all others get
            // the shop icon.
            String title = poiItems.get(i).getTitle();
            if (!containsKeyword(title, "医院")
                    && !containsKeyword(title, "诊所")) {
                return BitmapDescriptorFactory.fromBitmap(BitmapFactory
                        .decodeResource(getResources(), R.mipmap.shop));
            }
            return BitmapDescriptorFactory.fromBitmap(BitmapFactory
                    .decodeResource(getResources(), R.mipmap.hospital));
        }

    }

    /**
     * During camera moves each place marker on screen is turned by 360 minus the bearing so it
     * stays upright; off-screen markers keep their angle until they come into view.
     */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        LatLngBounds visibleRegion = aMap.getProjection().getVisibleRegion().latLngBounds;
        for (int i = 0; i < placeMarkers.size(); i++) {
            if (visibleRegion.contains(placeMarkers.get(i).getPosition())) {
                placeMarkers.get(i).setRotateAngle(360 - aMap.getCameraPosition().bearing);
            }
        }
    }

    /**
     * After a move settles, dims and disables zoom-out at zoom 3 and zoom-in above 18.9, and
     * stores the new centre that polling and the camera modes use.
     */
    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        if (cameraPosition != null) {
            if (cameraPosition.target != null) {
                if (aMap.getCameraPosition().zoom == 3){
                    zoomIconOut.setAlpha(0.3f);
                    zoomOutBtnEnable = false;
                }else{
                    zoomIconOut.setAlpha(1.0f);
                    zoomOutBtnEnable = true;
                }

                if (aMap.getCameraPosition().zoom > 18.9f){
                    zoomIconIn.setAlpha(0.3f);
                    zoomInBtnEnable = false;
                }else{
                    zoomIconIn.setAlpha(1.0f);
                    zoomInBtnEnable = true;
                }
                LogUtils.logDebug("camera center is " + cameraPosition.target.toString()+"lat is "+cameraPosition.target.latitude+"!"+currentLongitude);
                LatLngBounds visibleRegion = aMap.getProjection().getVisibleRegion().latLngBounds;
                if (myLocationMarker != null) {
                    myLocationMarker.getPosition();
                }
                //判断当前位置是否在屏幕上
                if (visibleRegion.contains(new LatLng(currentLatitude,currentLongitude))) {
                    isAtMyLocation = true;
                }
                centerLatitude = cameraPosition.target.latitude;
                centerLongitude = cameraPosition.target.longitude;
            }
        }
    }

    /**
     * A tap closes the selected marker's window; if the zoom changed since that marker was
     * clicked, the camera re-centres on it first. With nothing selected the tap removes a drawn
     * route.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (ClickGuard.isRapidClick()) {
            return;
        }
        if (selectedMarker != null) {
            selectedMarker.hideInfoWindow();
            if (aMap.getCameraPosition().zoom != lastZoom) {
                myLocationMarker.getPosition();
                CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(
                        new LatLng(selectedMarker.getPosition().latitude, selectedMarker.getPosition().longitude),
                        aMap.getCameraPosition().zoom, aMap.getCameraPosition().tilt, aMap.getCameraPosition().bearing));

                aMap.animateCamera(cameraUpdate, 1000, new AMap.CancelableCallback() {
                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onCancel() {
                        if (aMap != null && aMap.getCameraPosition() != null &&
                                selectedMarker != null && selectedMarker.getPosition() != null) {
                            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                                    new LatLng(selectedMarker.getPosition().latitude, selectedMarker.getPosition().longitude),
                                    aMap.getCameraPosition().zoom, aMap.getCameraPosition().tilt, aMap.getCameraPosition().bearing))

                            );
                        }
                    }

                });
            }
            selectedMarker = null;
        } else if (walkRouteOverlay != null) {
            walkRouteOverlay.removeFromMap();
        }
    }

    /**
     * A null id shows the "nodis" notice and a create-place icon. A named place is shown only the
     * first time: its id, user count, distance and point are kept for the FirstInEvent guide and a
     * distance notice and park logo appear.
     */
    private void showNearestPlace(Nearestplace nearestplace) {
        if (nearestplace.getPlace().getId() == null) {
            isNearestLoaded = false;
            PlaceNoticeView placeNoticeView = new PlaceNoticeView(MainActivity.this, getScreenInfo(), 2,"nodis");
            mapContainer.addView(placeNoticeView);
            LayoutUtils.applyFrameLayoutParams(placeNoticeView, getScreenInfo(), LayoutUtils.matchParent, LayoutUtils.matchParent, LayoutUtils.positionNone, 0, 0, 0, 0);
            locationEstablishIcon = new ImageView(MainActivity.this);
            locationEstablishIcon.setImageResource(R.mipmap.location_establish);
            mapContainer.addView(locationEstablishIcon);
            LayoutUtils.applyFrameLayoutParams(locationEstablishIcon, getScreenInfo(), 133, 133, LayoutUtils.positionBottomCenterHorizontal, 0, 0, 0, 100);
        } else {
            if (isNearestLoaded) {
                redPlaceId = nearestplace.getPlace().getId();
                redPlaceUserCount = nearestplace.getPlace().getUser_count();
                redPlaceDistance = nearestplace.getDistance();
                isNearestLoaded = false;
                // Latitude and longitude arrive as strings and must parse as numbers.
                Double lat = Double.valueOf(nearestplace.getPlace().getLat());//纬度
                Double lon = Double.valueOf(nearestplace.getPlace().getLon());//经度
                redPlacePoint = new LatLng(lat, lon);
                PlaceNoticeView placeNoticeView = new PlaceNoticeView(MainActivity.this, getScreenInfo(), 1, redPlaceDistance);
                mapContainer.addView(placeNoticeView);
                LayoutUtils.applyFrameLayoutParams(placeNoticeView, getScreenInfo(), LayoutUtils.matchParent, LayoutUtils.matchParent, LayoutUtils.positionNone, 0, 0, 0, 0);
                dogParkLogo = new ImageView(MainActivity.this);
                dogParkLogo.setImageResource(R.mipmap.dog_park_logo);
                mapContainer.addView(dogParkLogo);
                LayoutUtils.applyFrameLayoutParams(dogParkLogo, getScreenInfo(), 133, 133, LayoutUtils.positionBottomCenterHorizontal, 0, 0, 0, 100);
            }
        }
        LogUtils.logDebug("nearest is " + nearestplace.getPlace().getId());
        LogUtils.logDebug("nearest is " + nearestplace.getDistance());
    }

    /**
     * Adds one black, flat, non-draggable marker per pending place, tagged establish_place so a
     * click shows the review toast.
     */
    private void showUnauditPlaces(Unauditplaces unauditplaces) {
        if (unauditplaces != null) {
            if (unauditplaces.getUnAuditpla().size() > 0) {
                unAuditPlaces = unauditplaces.getUnAuditpla();
                for (int i = 0; i < unAuditPlaces.size(); i++) {
                    Double lat = Double.valueOf(unAuditPlaces.get(i).getLat());//纬度
                    Double lon = Double.valueOf(unAuditPlaces.get(i).getLon());//经度
                    LatLng latLng = new LatLng(lat, lon);
                    MarkerOptions markerOption = new MarkerOptions();
                    markerOption.position(latLng);
                    markerOption.visible(true);
                    markerOption.draggable(false);
                    markerOption.setFlat(true);
                    markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                            .decodeResource(getResources(), R.mipmap.dog_park_log_black)));
                    MyMarker myMarker = new MyMarker();
                    myMarker.setmTag("establish_place");
                    Marker marker = aMap.addMarker(markerOption);
                    marker.setObject(myMarker);
                    unauditMarkers.add(marker);
                }
            }
        }
    }


    private void stopLocationService() {
        stopService(new Intent(this, LocationService.class));
    }

    /**
     * Returns the screen from a walk to the idle map. It clears walk data and counters, stops the
     * timer and restarts both polling loops, clears map overlays and the id lists so polling
     * redraws markers, rebuilds the dog marker and start button, and removes the walking view
     * after its background hides. It ends by posting RedBagGetEvent, which reloads reds and the
     * profile.
     */
    private void resetWalkState() {
        walkPoints.clear();
        aMapLocationLa = currentLatitude;
        aMapLocationLo = currentLongitude;
        if (placeTopView != null) {
            placeTopView.setVisibility(View.GONE);
            mapContainer.removeView(placeTopView);
        }
        for (int i = 0; i < unauditMarkers.size(); i++) {
            unauditMarkers.get(i).setVisible(true);
        }
        isRedHidden = false;
        isMapTouched = false;
        isLocationFollowing = true;
        mWalkRedCnts = 0;
        changeModeText.setVisibility(View.VISIBLE);
        locationButtonLayout.setVisibility(View.VISIBLE);
        lastLocation = null;
        isAnimatingMove = false;
        redMoneySum = "0";
        restoredDuration = 0;
        totalDistance = 0;
        segmentDistance = 0;
        formattedMileage = "";
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
        }
        if (myLocationMarker != null) {
            myLocationMarker.setVisible(true);
        }
        // The old polling subscriptions are unsubscribed before new ones start, so only one loop
        // of each kind runs.
        if (userSubscription != null) {
            userSubscription.unsubscribe();
        }
        if (surroundSubscription != null) {
            surroundSubscription.unsubscribe();
        }
        startUserPolling();
        startPlacePolling();
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
        if (aMap != null) {
            aMap.setMapType(AMap.MAP_TYPE_NAVI);
        }
        if (createPlaceButton != null) {
            createPlaceButton.setClickable(true);
        }
        isWalking = false;
        headLayout.setVisibility(View.VISIBLE);
        createPlaceButton.setVisibility(View.VISIBLE);
        redPacketIcon.setVisibility(View.VISIBLE);
        redCountText.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        walkContainer.setLayoutParams(layoutParams);
        CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(17);
        aMap.animateCamera(cameraUpdate, 1000, new AMap.CancelableCallback() {
            @Override
            public void onFinish() {
            }

            @Override
            public void onCancel() {
            }
        });
        for (int i = 0; i < walkMarkers.size(); i++) {
            walkMarkers.get(i).setVisible(true);
        }
        isCameraLocked = false;
        LatLng latLng = new LatLng(currentLatitude, currentLongitude);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17f));
        // clear(true) drops markers and lines but keeps the map's location layer; the id lists are
        // emptied afterwards so the next poll adds every marker again.
        aMap.clear(true);
        dogIds.clear();
        userIds.clear();
        placeIds.clear();
        markerIds.clear();
        if (rightPanel != null) {
            rightPanel.setClickable(false);
            TranslateAnimation translateAnimation = new TranslateAnimation(0, 200, 0, 0);
            translateAnimation.setDuration(500);
            translateAnimation.setFillAfter(true);
            rightPanel.startAnimation(translateAnimation);
        }
        if (finishTopView != null) {
            TranslateAnimation topAnimation = new TranslateAnimation(0, -adaptSize(170), 0, 0);
            topAnimation.setDuration(500);
            topAnimation.setFillAfter(true);
            finishTopView.startAnimation(topAnimation);
        }
        // The marker was removed with the map contents, so a new one is built from the avatar.
        myLocationMarker = null;
        moveMyLocationMarker(new LatLng(currentLatitude, currentLongitude));
        showStartButton();
        ViewAnimations.slideInFromLeft(headLayout);
        // startWalkingView must exist here; it is removed 1 s after its background starts hiding.
        if (startWalkingView.getParent() != null) {
            startWalkingView.hideBackground();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mapContainer.removeView(startWalkingView);
                }
            }, 1000);
        }
        EventBus.getDefault().post(new RedBagGetEvent("", ""));
    }

    /**
     * Rebuilds an unfinished walk from init data: draws the stored points, adds them to
     * walkPoints, joins the track to the marker, restores money, red count, duration and distance,
     * then starts the walk layout. At least one stored point is needed.
     */
    private void restoreWalkData(InitWalkData initWalkData) {
        List<LatLng> points = new ArrayList<>();
        double latitude = Double.valueOf(initWalkData.getLastestLat());
        double longitude = Double.valueOf(initWalkData.getLastestLong());
        ArrayList<WalkDataInfo> walkDataInfos = initWalkData.getData();
        for (int i = 0; i < walkDataInfos.size(); i++) {
            points.add(new LatLng(walkDataInfos.get(i).getLat(), walkDataInfos.get(i).getLon()));
        }
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.addAll(points);
        polylineOptions.visible(true).width(30).color(getResources().getColor(R.color.track_line_1)).zIndex(200);
        aMap.addPolyline(polylineOptions);
        LatLng lastLA = new LatLng(latitude, longitude);
        LatLng nowLA = new LatLng(currentLatitude, currentLongitude);
        LogUtils.logDebug("LineError is last la is " + latitude + "last lo is " + longitude + "!!!lastLa is " + lastLA.toString() + "nowLa is " + nowLA.toString());
        LatLng nowMarkerLa = nowLA;
        if (myLocationMarker != null) {
            nowMarkerLa = myLocationMarker.getPosition();
        }
        LogUtils.logDebug("nowL is" + nowMarkerLa.toString());
        // With more than two points the second-to-last joins the marker, so of five points the
        // fourth is used; with one or two, only the first point is added and joined.
        if (points.size() > 2) {
            for (int i = 0; i < points.size(); i++) {
                walkPoints.add(points.get(i));
            }
            //连接倒数第二个点和当前位置
            aMap.addPolyline(new PolylineOptions()
                    .add(points.get(points.size() - 2), nowMarkerLa)
                    .width(30)
                    .visible(true)
                    .zIndex(200)
                    .color(getResources().getColor(R.color.track_line_1)));
        } else {
            walkPoints.add(points.get(0));
            aMap.addPolyline(new PolylineOptions()
                    .add(points.get(0), nowMarkerLa)
                    .width(30)
                    .visible(true)
                    .zIndex(200)
                    .color(getResources().getColor(R.color.track_line_1)));
        }
        // A parse failure keeps the values read before it and leaves the rest unchanged;
        // startWalking still runs.
        try {
            redMoneySum = initWalkData.getRedMoneySum();
            mWalkRedCnts = Integer.parseInt(initWalkData.getRedNum());
            restoredDuration = Long.valueOf(initWalkData.getDuration());
            formattedDuration = initWalkData.getFormatDuration();
            totalDistance = Double.valueOf(initWalkData.getMileage());
            formattedMileage = initWalkData.getFormatMileage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A nonzero restored duration makes startWalking start timers without the server start
        // call.
        startWalking();
    }

    /**
     * Applies startup flags in order and stops at the first that leaves: maintenance "A" covers
     * the screen; a newer version with force "A" shows the update cover, otherwise an update
     * dialog and carry on; URLs are stored; login "N" clears login and opens login; the unread
     * count is posted and the profile loaded; no dog "N" opens add-dog; walking "A" flags the
     * finish notice for the next fix.
     */
    private void applyInitData(Init init) {
        // Kept so restoreWalkData can read the walking data when the user resumes.
        this.init = init;
        int versionCode = init.getNewestVersion().getVersion_code();
        LogUtils.logDebug("version is " + versionCode);
        int mVersionCode = AppInfo.getVersionCode(this);
        if (init.getIsMaintenance().equals("A")) {
            showServerError();
            return;
        }
        if (mVersionCode < versionCode) {
            NewestVersion newestVersion = init.getNewestVersion();
            String mDownLoadUrl = newestVersion.getDownload();
            String mUpdateContent = newestVersion.getDescription();
            if (init.getIsForce().equals("A")) {
                //强制更新
                showUpdateCover(versionCode, mDownLoadUrl);
                return;
            }
            //非强制更新
            showUpdateDialog(versionCode, mDownLoadUrl, mUpdateContent);
        }
        String imageUrlDefine = init.getImageUrlDefine();
        String imageUploadUrlDefine = init.getImageUploadUrlDefine();
        String invitationUrlDefine = init.getInvitationUrlDefine();
        ConfigUtil.putString(this, "imageUrlDefine", imageUrlDefine);
        ConfigUtil.putString(this, "imageUploadUrlDefine", imageUploadUrlDefine);
        ConfigUtil.putString(this, "invitationUrlDefine", invitationUrlDefine);
        if (init.getIsLogin().equals("N")) {
            LoginHelper.clearLoginInfo(this);
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        EventBus.getDefault().post(new NoticeCountEvent(init.getNoticeUnReadCount()));
        if (LoginHelper.isLoggedIn(this)) {
            requestUserCenter();
        }
        if (init.getIsDogExist().equals("N")) {
            startAddDogActivity();
            return;
        }
        onPostInit();
        if (init.getIsWalking().equals("A")) {
            shouldShowFinishNotice = true;
        }
    }

    private void startLocationService() {
        locationServiceIntent = new Intent(this, LocationService.class);
        startService(locationServiceIntent);
    }


    /**
     * Covers the map with the server error image; tapping it closes the activity.
     */
    private void showServerError() {
        FrameLayout mMainLayout = (FrameLayout) findViewById(R.id.location_mapview_main);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView imageView = new ImageView(MainActivity.this);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.mipmap.error_server);
        imageView.setBackgroundColor(Color.WHITE);
        mMainLayout.addView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void startAddDogActivity() {
        Intent intent = new Intent(MainActivity.this, AddDogActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Forced update: a full-screen cover whose tap starts UpdateService with the versioned title
     * and download URL, then closes this screen.
     */
    private void showUpdateCover(final int versionCode, final String mDownLoadUrl) {
        FrameLayout mMainLayout = (FrameLayout) findViewById(R.id.location_mapview_main);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView imageView = new ImageView(MainActivity.this);
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(R.mipmap.update);
        imageView.setBackgroundColor(Color.WHITE);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mMainLayout.addView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mIntent = new Intent(MainActivity.this, UpdateService.class);
                mIntent.putExtra("title", MainActivity.this.getResources().getString(R.string.app_name) + versionCode);
                mIntent.putExtra("download_url", mDownLoadUrl);
                startService(mIntent);
                finish();
            }
        });
    }

    /**
     * Optional update: Update starts the download service, Later stores is_need_update.
     */
    private void showUpdateDialog(final int versionCode, final String mDownLoadUrl, String mUpdateContent) {
        new UpdateDialog(this, new UpdateDialog.OnClic() {
            @Override
            public void onUpdate() {
                Intent mIntent = new Intent(MainActivity.this, UpdateService.class);
                mIntent.putExtra("title", MainActivity.this.getResources().getString(R.string.app_name) + versionCode);
                mIntent.putExtra("download_url", mDownLoadUrl);
                startService(mIntent);
            }

            @Override
            public void onLater() {
                ConfigUtil.putBoolean(MainActivity.this, "is_need_update", true);
            }
        }, "版本更新", mUpdateContent).show();
    }

    /**
     * Loads the profile; saveUserCenter stores it and posts UserUpdateEvent so the head and marker
     * avatars refresh.
     */
    private void requestUserCenter() {
        addSubscription(ApiManager.getInstance().getUserCenter()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ResultSubscriber<UserCenter>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                    }

                    @Override
                    public void onSuccess(final UserCenter userCenter) {
                        super.onSuccess(userCenter);
                        LogUtils.logDebug("response is " + userCenter.getUser().getMobile());
                        saveUserCenter(userCenter);
                    }

                    @Override
                    public void handleFailure(String errorCode, String message) {
                        super.handleFailure(errorCode, message);
                    }
                }));
    }

    private void saveUserCenter(UserCenter userCenter) {
        UserPrefs.saveUserInfo(this, userCenter.getUser());
        EventBus.getDefault().post(new UserUpdateEvent(true));
    }

    /**
     * 启动高德定位
     */
    private void startAmapLocation() {
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        // High accuracy with addresses, a fix every 4 s, continuous rather than once; every result
        // goes to onLocationChanged.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//高精度定位
        mLocationOption.setNeedAddress(true);
        mLocationClient.setLocationListener(this);
        mLocationOption.setInterval(LOCATION_INTERVAL_MS);
        mLocationOption.setOnceLocation(false);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();

    }

    public void onEvent(GuideCloseEvent event) {
        if (event.closed && fmFirstInLayout != null) {
            mapContainer.removeView(fmFirstInLayout);
            fmFirstInLayout = null;
        }
    }

    public void onEvent(MenuCloseEvent event) {
        LogUtils.logDebug("menuleft----back-to-close");
        menuMask.setVisibility(View.GONE);
    }

    /**
     * The mask is visible only while the menu is open, so taps on the right strip close it.
     */
    public void onEvent(MenuOpenEvent event) {
        LogUtils.logDebug("menuleft----back-to-close");
        menuMask.setVisibility(View.VISIBLE);
    }

    /**
     * After a place is created, the camera moves there and a black pending-place marker tagged
     * establish_place is added.
     */
    public void onEvent(PlaceCreatedEvent event) {
        LogUtils.logDebug("placeplaceplaceplace");
        MyToast.show(this, "您创建的遛狗点正在审核中,审核通过即可成为正式遛狗点");
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(new LatLng(event.latitude, event.longitude));
        markerOption.visible(true);
        markerOption.draggable(false);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(event.latitude, event.longitude), 17f));
        markerOption.setFlat(true);
        markerOption.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(getResources(), R.mipmap.dog_park_log_black)));
        MyMarker myMarker = new MyMarker();
        myMarker.setmTag("establish_place");
        aMap.addMarker(markerOption).setObject(myMarker);
    }

    /**
     * Reloads the head avatar and builds a layered icon from the dog avatar; the icon is applied
     * only if the marker exists when the bitmap arrives.
     */
    public void onEvent(UserUpdateEvent event) {
        if (event.updated) {
            String userHeadUrl = ImageUrlBuilder.build(this, ConfigUtil.getString(this, "user_avatar"), adaptSize(120));
            Glide.with(this).load(userHeadUrl).dontAnimate().into(headImageView);
            String dogHeadUrl = ImageUrlBuilder.build(this, ConfigUtil.getString(this, "dog_avatar"), adaptSize(100));
            Glide.with(this).load(dogHeadUrl).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    FrameLayout markerLayout = new FrameLayout(MainActivity.this);
                    ImageView dogView = new ImageView(MainActivity.this);
                    ImageView bottomView = new ImageView(MainActivity.this);
                    FrameLayout.LayoutParams bottomParams = new FrameLayout.LayoutParams(adaptSize(30), adaptSize(10));
                    bottomParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    bottomView.setLayoutParams(bottomParams);
                    bottomView.setImageResource(R.drawable.man_bot);
                    markerLayout.addView(bottomView);
                    FrameLayout.LayoutParams dogParams = new FrameLayout.LayoutParams(adaptSize(106), adaptSize(125));
                    dogParams.gravity = Gravity.CENTER;
                    dogView.setImageResource(R.mipmap.my_dog);
                    dogView.setLayoutParams(dogParams);
                    dogView.setPadding(0, 0, 0, adaptSize(5));
                    markerLayout.addView(dogView);
                    FrameLayout headLayout = new FrameLayout(MainActivity.this);
                    headLayout.setLayoutParams(new FrameLayout.LayoutParams(adaptSize(106), adaptSize(106)));
                    CircleImageView headView = new CircleImageView(MainActivity.this);
                    FrameLayout.LayoutParams headParams = new FrameLayout.LayoutParams(adaptSize(85), adaptSize(85));
                    headParams.gravity = Gravity.CENTER;
                    headView.setLayoutParams(headParams);
                    headLayout.setPadding(0, 0, 0, adaptSize(5));
                    headView.setImageBitmap(resource);
                    headLayout.addView(headView);
                    markerLayout.addView(headLayout);
                    markerLayout.setPadding(0, 0, 0, adaptSize(35));
                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(markerLayout);
                    if (myLocationMarker != null) {
                        myLocationMarker.setIcon(bitmapDescriptor);
                    }
                }
            });
        }
    }

    /**
     * A confirmed end asks the server to end and resets the screen straight away.
     */
    public void onEvent(EndWalkEvent event) {
        if (event.confirmed) {
            endWalkRequest();
            resetWalkState();
        }
    }

    public void onEvent(RedUpdateEvent event) {
        LogUtils.logDebug("RedUpdateEvent");
        loadRedList();
    }

    /**
     * Shows the stored notice count plus one, so a stored "4" shows 5, or 1 when nothing is
     * stored; the count is not written back. A dialog then offers to open the messages.
     */
    public void onEvent(MsgUpdateEvent event) {
        LogUtils.logDebug("MsgUpdateEvent");
        String noticeNum = ConfigUtil.getString(this, "notice_num");
        if (!TextUtils.isEmpty(noticeNum)) {
            try {
                if (msgCntText != null) {
                    int count = Integer.parseInt(noticeNum) + 1;
                    if (count > 9) {
                        msgCntText.setTextSize(8);
                    } else {
                        msgCntText.setTextSize(10);
                    }
                    msgCntText.setVisibility(View.VISIBLE);
                    msgCntText.setText("" + count);
                }
            } catch (Exception e) {
            }
        } else if (msgCntText != null) {
            msgCntText.setVisibility(View.VISIBLE);
            msgCntText.setText("1");
        }
        new AlertDialog.Builder(this).setTitle("").setMessage(event.message).setPositiveButton("查看",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        Intent intent = new Intent(MainActivity.this, MsgActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                        startActivity(intent);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                    }
                }).show();
    }

    /**
     * Resuming rebuilds from init's walking data, so init must be loaded; declining ends the walk
     * on the server.
     */
    public void onEvent(ContinueWalkEvent event) {
        if (event.continueWalk) {
            isResumingWalk = true;
            restoreWalkData(init.getWalkingData());
        } else {
            isResumingWalk = false;
            endWalkRequest();
        }
    }

    public void onEvent(FinishNoticeEvent event) {
        WalkNoticeDialog noticeDialog = WalkNoticeDialog.newInstance(1);
        noticeDialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_yhy);
        noticeDialog.show(getSupportFragmentManager(), "finish_notice");
    }

    /**
     * A successful status toasts the message and resets the screen.
     */
    public void onEvent(WalkStatusEvent event) {
        if (event.success) {
            MyToast.show(this, event.message);
            walkPoints.clear();
            resetWalkState();
        }
    }

    /**
     * Stops reminders, sensing, the timer and place polling, then hands the track, time, money,
     * length, red count, end red packet, share flag, analysis and dog nick to WalkEndActivity and
     * closes this screen. It needs startWalkingView and at least one walk dog.
     */
    public void onEvent(WalkEndEvent event) {
        cancelWalkAlarms();
        sensorManager.unregisterListener(this, sensor);
        WalkEnd walkEnd = event.walkEnd;
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
            timerSubscription = null;
        }
        if (surroundSubscription != null) {
            surroundSubscription.unsubscribe();
            surroundSubscription = null;
            LogUtils.logDebug("stop!!!!!!!");
        }
        Intent intent = new Intent(this, WalkEndActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("loca", walkPoints);
        bundle.putString("time", startWalkingView.getTime());
        bundle.putString("money", walkEnd.getWalk().getRed_money_sum());
        bundle.putString("leng", startWalkingView.getLength());
        String redCnts = startWalkingView.getRedCnts();
        // An empty red count is sent as "s".
        if ("".equals(redCnts)) {
            redCnts = "s";
        }
        if (walkEnd != null && walkEnd.getWalkDogs().size() > 0) {
            walkEndId = walkEnd.getWalkDogs().get(0).getWalk_id();
        }
        // canshowfinish is 1 with the red parcel attached when the end reply's red has an id,
        // otherwise 0.
        if (walkEnd.getRed().getId() != null) {
            bundle.putInt("canshowfinish", 1);
            bundle.putParcelable("red", walkEnd.getRed());
        } else {
            bundle.putInt("canshowfinish", 0);
        }
        bundle.putString("cnt", redCnts);
        LogUtils.logDebug("cnt is is asssss" + startWalkingView.getRedCnts() + "qqqqq");
        bundle.putString("can", walkEnd.getWhetherCanGetShareRed());
        bundle.putString("ala", walkEnd.getWalkDogs().get(0).getAnalysis());
        bundle.putString("nick", walkEnd.getWalkDogs().get(0).getDog().getNick());
        bundle.putString("walkEndId", walkEndId);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Type 1 flies to the nearest place at zoom 19 behind a tap-swallowing blocker and then shows
     * the guide, whose message opens that place's details. Type 2 shrinks and fades the
     * create-place icon up and right over 1 s. Any other type removes both icons.
     */
    public void onEvent(FirstInEvent event) {
        if (event.type == 1) {
            if (dogParkLogo != null) {
                dogParkLogo.setVisibility(View.GONE);
                isLocationFollowing = false;
                firstInFrameLayout = new FirstInFrameLayout(this, getScreenInfo());
                mapContainer.addView(firstInFrameLayout);
                LayoutUtils.applyFrameLayoutParams(firstInFrameLayout, getScreenInfo(), LayoutUtils.matchParent, LayoutUtils.matchParent, LayoutUtils.positionNone, 0, 0, 0, 0);
                firstInFrameLayout.setVisibility(View.GONE);
                // 镜头移动期间挡住点击
                final FrameLayout touchBlocker = new FrameLayout(this);
                mapContainer.addView(touchBlocker);
                LayoutUtils.applyFrameLayoutParams(touchBlocker, getScreenInfo(), LayoutUtils.matchParent, LayoutUtils.matchParent, LayoutUtils.positionNone, 0, 0, 0, 0);
                touchBlocker.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                // The blocker is removed and the guide shown whether the flight finishes or is
                // cancelled.
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(redPlacePoint, 19f);
                aMap.animateCamera(cameraUpdate, 1000, new AMap.CancelableCallback() {
                    @Override
                    public void onFinish() {
                        mapContainer.removeView(touchBlocker);
                        firstInFrameLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCancel() {
                        mapContainer.removeView(touchBlocker);
                        firstInFrameLayout.setVisibility(View.VISIBLE);
                    }
                });
                firstInFrameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mapContainer.removeView(firstInFrameLayout);
                    }
                });
                firstInFrameLayout.findViewById(R.id.ll_msg).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mapContainer.removeView(firstInFrameLayout);
                        for (int i = 0; i < placeMarkers.size(); i++) {
                            // The place marker is found by its snippet, which holds the place id.
                            if (placeMarkers.get(i).getSnippet().equals(redPlaceId)) {
                                // The target is offset from the place by adaptSize(1398)
                                // millionths of a degree south and adaptSize(1096) east.
                                CameraUpdate placeUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(
                                        redPlacePoint.latitude - adaptSize(1398) / 1000000.0,
                                        redPlacePoint.longitude + adaptSize(1096) / 1000000.0), 17f);
                                if (selectedMarker != null) {
                                    selectedMarker.hideInfoWindow();
                                    selectedMarker = null;
                                }
                                selectedMarker = placeMarkers.get(i);
                                final int index = i;
                                aMap.animateCamera(placeUpdate, 1000, new AMap.CancelableCallback() {
                                    @Override
                                    public void onFinish() {
                                        placeMarkers.get(index).showInfoWindow();
                                        placeId = redPlaceId;
                                        requestPlaceDetail();
                                    }

                                    @Override
                                    public void onCancel() {
                                        placeMarkers.get(index).showInfoWindow();
                                        requestPlaceDetail();
                                    }
                                });
                            }
                        }
                    }
                });
                // The park logo is removed 1.1 s later, after the flight has started.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mapContainer.removeView(dogParkLogo);
                        dogParkLogo = null;
                    }
                }, 1100);
            }
        } else if (event.type == 2) {
            if (locationEstablishIcon != null) {
                AnimationSet animationSet = new AnimationSet(true);
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(1000);
                TranslateAnimation translateX = new TranslateAnimation(0, adaptSize(375), 0, 0);
                translateX.setDuration(1000);
                ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setDuration(1000);
                TranslateAnimation translateY = new TranslateAnimation(0, 0, 0, -adaptSize(400));
                translateY.setDuration(1000);
                animationSet.addAnimation(scaleAnimation);
                animationSet.addAnimation(translateX);
                animationSet.addAnimation(translateY);
                animationSet.setFillAfter(true);
                animationSet.addAnimation(alphaAnimation);
                locationEstablishIcon.startAnimation(animationSet);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mapContainer.removeView(dogParkLogo);
                        dogParkLogo = null;
                    }
                }, 1100);
            }
        } else {
            if (locationEstablishIcon != null) {
                mapContainer.removeView(locationEstablishIcon);
            }
            if (dogParkLogo != null) {
                mapContainer.removeView(dogParkLogo);
            }
        }
    }

    public void onEvent(LoginTimeoutEvent event) {
        if (event.timeout) {
            MyToast.show(this, "登录超时，请重新登录");
            finish();
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    public void onEvent(RedRemoveEvent event) {
        // The index must be in range; index 0 also empties the list.
        mapContainer.removeView(redLayouts.get(event.index));
        if (event.index == 0) {
            redLayouts.clear();
        }
    }

    public void onEvent(ShareBagEnableEvent event) {
        if (event.enabled && finishTopView != null) {
            finishTopView.findViewWithTag("shar_bag").setClickable(true);
        }
    }

    /**
     * Stops the shaking, reloads reds and the profile, and hides the walking view in walking mode.
     */
    public void onEvent(RedBagGetEvent event) {
        redCountText.setVisibility(View.GONE);
        if (finishBottomView != null) {
            redCountText.setVisibility(View.GONE);
        }
        redPacketIcon.clearAnimation();
        if (redIconAnimator != null) {
            redIconAnimator.cancel();
        }
        redPacketIcon.invalidate();
        loadRedList();
        if (isWalkingMode && startWalkingView != null) {
            startWalkingView.setVisibility(View.GONE);
        }
        requestUserCenter();
    }

    /**
     * Adds a red amount to the walking total with carry: 1.75 plus 0.50 gives 125 hundredths,
     * shown as 2 and 25, and parts under 10 are zero-padded, so 5 shows "05". Decimal parts are
     * added as whole numbers, so they are expected to be two digits. The count rises even when the
     * view is absent.
     */
    private void addWalkRed(String integerPart, String decimalPart) {
        mWalkRedCnts++;
        if (startWalkingView != null) {
            AnimTextView integerView = (AnimTextView) startWalkingView.findViewById(R.id.start_walking_money_integer);
            AnimTextView pointView = (AnimTextView) startWalkingView.findViewById(R.id.start_walking_money_point);
            int oldInteger = ColorUtil.toInt(integerView.getOldText().toString());
            int oldPoint = ColorUtil.toInt(pointView.getOldText().toString());
            int integerSum = ColorUtil.toInt(integerPart) + oldInteger;
            int pointSum = ColorUtil.toInt(decimalPart) + oldPoint;
            // 小数部分满100进位
            if (pointSum > 99) {
                pointSum %= 100;
                integerSum++;
            }
            String pointText = "" + pointSum;
            String pointShown = pointSum < 10 ? "0" + pointSum : pointText;
            startWalkingView.showRedPackets("" + integerSum, pointShown, mWalkRedCnts);
        }
    }

    public void onEvent(OfflineHideEvent event) {
        if (offlineChildLayout != null) {
            offlineChildLayout.setVisibility(View.GONE);
        }
    }

    public void onEvent(NoticeCountEvent event) {
        String count = event.count;
        // The count must be numeric; "0" hides the badge, other values show it at size 8 above 9
        // and store it for onEvent(MsgUpdateEvent).
        mMsgCnt = Integer.valueOf(count);
        if (msgCntText != null) {
            if (count.equals("0")) {
                msgCntText.setVisibility(View.GONE);
            } else {
                msgCntText.setVisibility(View.VISIBLE);
                if (mMsgCnt > 9) {
                    msgCntText.setTextSize(8);
                } else {
                    msgCntText.setTextSize(10);
                }
                msgCntText.setText(count);
                ConfigUtil.putString(this, "notice_num", count);
            }
        }
    }

    public void onEvent(NetDisconnectEvent event) {
        if (event.disconnected && netDisconnectText != null) {
            // The banner stays until the next nearby-dogs reply hides it.
            netDisconnectText.setVisibility(View.VISIBLE);
        }
    }

    public void onEvent(BusyServerEvent event) {
        if (event.busy) {
            MyToast.show(this, "服务器繁忙，请稍后再试");
        }
    }

    /**
     * Closes the drawer first and carries on. During a walk, back keeps the app alive: it starts
     * LocationService, posts a running notification and moves the task to the background.
     * Otherwise the first press shows a toast and a second within 2 s cancels reminders and exits.
     */
    @Override
    public void onBackPressed() {
        if (drawerLeft.isShownMenu()) {
            drawerLeft.closeDrawer();
        }
        if (isWalking) {
            startService(new Intent(this, LocationService.class));
            notificationHelper.setNotificationInfo(R.mipmap.notify_icon, getString(R.string.app_name),
                    getString(R.string.app_is_run_background));
            notificationHelper.showNotification();
            LogUtils.logDebug("move back is " + moveTaskToBack(true));
        } else if (System.currentTimeMillis() - backPressTime > 2000) {
            MyToast.show(this, "再按一次退出程序");
            backPressTime = System.currentTimeMillis();
        } else {
            cancelWalkAlarms();
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOGIN) {
            if (resultCode == RESULT_OK) {
                requestInit();
            } else {
                finish();
            }
        }
    }

    private void showOfflineRetry() {
        offlineIcon.setVisibility(View.VISIBLE);
        offlineIcon.setClickable(true);
    }

    /**
     * Updates the offline panel from the manager's status and does nothing until a panel exists.
     * Failures, and progress while off Wi-Fi, switch the panel to paused, show the offline icon
     * and set hasDownloadError; success marks it completed and hides the icon.
     */
    @Override
    public void onDownload(int status, int completeCode, String downName) {
        if (offlineChild == null) {
            return;
        }
        switch (status) {
            case OfflineMapStatus.ERROR:
                offlineChild.showPaused();
                if (offlineChildLayout != null) {
                    offlineIcon.setVisibility(View.VISIBLE);
                    offlineIcon.setClickable(true);
                    offlineChildLayout.setClickable(true);
                    offlineChildLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            offlineChildLayout.setVisibility(View.GONE);
                        }
                    });
                    hasDownloadError = true;
                }
                Log.e("amap-download", "download:  ERROR " + downName);
                break;
            case OfflineMapStatus.LOADING:
                Log.d("amap-download", "download: " + completeCode + "%," + downName);
                // Progress shows only on Wi-Fi; elsewhere the panel switches to paused.
                if (NetworkUtil.isWifiConnected(this)) {
                    offlineChild.setDownloadProgress(completeCode);
                    offlineChild.setOfflineProgre(completeCode);
                } else {
                    offlineChild.showPaused();
                    if (offlineChildLayout != null) {
                        offlineIcon.setVisibility(View.VISIBLE);
                        offlineIcon.setClickable(true);
                        offlineChildLayout.setClickable(true);
                        offlineChildLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                offlineChildLayout.setVisibility(View.GONE);
                            }
                        });
                        hasDownloadError = true;
                    }
                }
                LogUtils.logDebug("setProgress123");
                break;
            case OfflineMapStatus.UNZIP:
                Log.d("amap-unzip", "unzip: " + completeCode + "%," + downName);
                offlineChild.setUnzipProgress(completeCode);
                break;
            case OfflineMapStatus.WAITING:
                offlineChild.setWaitingProgress(completeCode);
                Log.d("amap-waiting", "WAITING: " + completeCode + "%," + downName);
                break;
            case OfflineMapStatus.PAUSE:
                Log.d("amap-pause", "pause: " + completeCode + "%," + downName);
                break;
            case OfflineMapStatus.SUCCESS:
                offlineChild.showCompleted();
                offlineIcon.setVisibility(View.GONE);
                hasDownloadError = false;
                break;
            case OfflineMapStatus.STOP:
                break;
            case OfflineMapStatus.EXCEPTION_NETWORK_LOADING:
                offlineChild.showPaused();
                Log.e("amap-download", "download:  EXCEPTION_NETWORK_LOADING " + downName);
                Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
                // A network exception also pauses the manager itself.
                offlineMapManager.pause();
                if (offlineChildLayout != null) {
                    offlineIcon.setVisibility(View.VISIBLE);
                    offlineIcon.setClickable(true);
                    offlineChildLayout.setClickable(true);
                    offlineChildLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            offlineChildLayout.setVisibility(View.GONE);
                        }
                    });
                    hasDownloadError = true;
                }
                break;
            case OfflineMapStatus.EXCEPTION_AMAP:
                offlineChild.showPaused();
                if (offlineChildLayout != null) {
                    offlineIcon.setVisibility(View.VISIBLE);
                    offlineIcon.setClickable(true);
                    offlineChildLayout.setClickable(true);
                    offlineChildLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            offlineChildLayout.setVisibility(View.GONE);
                        }
                    });
                    hasDownloadError = true;
                }
                Log.e("amap-download", "download:  EXCEPTION_AMAP " + downName);
                break;
            case OfflineMapStatus.EXCEPTION_SDCARD:
                offlineChild.showPaused();
                if (offlineChildLayout != null) {
                    offlineChildLayout.setClickable(true);
                    offlineIcon.setVisibility(View.VISIBLE);
                    offlineIcon.setClickable(true);
                    offlineChildLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            offlineChildLayout.setVisibility(View.GONE);
                        }
                    });
                    hasDownloadError = true;
                }
                Log.e("amap-download", "download:  EXCEPTION_SDCARD " + downName);
                break;
            default:
                break;
        }
    }
}
