/*
 * Runs a map screen for proposing a new place. The start coordinates come from the intent, a
 * marker and camera are placed there once the map loads, and a reverse geocode fills in the
 * address text. The first map tap switches the form into a map-selection mode, later taps move the
 * marker and look up the address again, and the confirm-choice button restores the form. Week and
 * hour ranges are read back from WeekChosenEvent and HourSelectedEvent on the default EventBus.
 * The confirm button sends everything through ApiManager.createPlace, then posts PlaceCreatedEvent
 * and finishes on success; canSelectMap is the shared flag that decides which mode a map tap acts
 * in.
 */
package com.sylerix.staffy.walkthedog.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.sylerix.staffy.walkthedog.customview.ChooseWeekDialogFragment;
import com.sylerix.staffy.walkthedog.customview.MyToast;
import com.sylerix.staffy.walkthedog.customview.circle.BaseRevealActivity;
import com.sylerix.staffy.walkthedog.model.PlaceCreate;
import com.sylerix.walkthedog.R;

import app.api.ApiManager;
import app.api.ResultSubscriber;

import app.dialog.ChangeFragment;
import app.dialog.HourPickerDialog;

import app.util.LayoutUtils;
import app.util.LogUtils;
import app.util.TranslationAnimator;
import app.util.ViewAnimations;

import event.HourSelectedEvent;
import event.PlaceCreatedEvent;
import event.CreatePlaceCloseEvent;
import event.WeekChosenEvent;

import de.greenrobot.event.EventBus;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CreatPlaceActivity extends
		BaseRevealActivity
		implements AMap.OnMapClickListener, AMap.OnMapLoadedListener, GeocodeSearch.OnGeocodeSearchListener{
	/**
	 * Intent extra keys read by onInitData; both must be put as doubles, since Bundle.getDouble
	 * returns 0.0 for a missing key.
	 */
	public static final String KEY_LATITUDE = "latitude";
	public static final String KEY_LONGITUDE = "longitude";
	private RelativeLayout titleView;
	private FrameLayout container;
	private FrameLayout changeFrame;
	private FrameLayout closeFrame;
	private FrameLayout weekChooseFrame;
	private FrameLayout timeChooseFrame;
	private LinearLayout mainLayout;
	private LinearLayout addressLayout;
	private LinearLayout weekChooseLayout;
	private LinearLayout timeChooseLayout;
	private ImageView hideImage;
	private ImageView parkImage;
	private ImageView newParkImage;
	private ImageView bigMapImage;
	private ImageView addressIcon;
	private TextView addressText;
	private TextView dateText;
	private TextView timeText;
	private TextView confirmButton;
	private TextView weekFromText;
	private TextView weekToText;
	private TextView timeFromText;
	private TextView timeToText;
	private TextView confirmChoiceButton;
	/**
	 * Set only by onRegeocodeSearched, as the formatted address plus a nearby suffix, and sent as
	 * is by submitPlace.
	 */
	private String address;
	/**
	 * Seeds the next HourPickerDialog; starts as 19:00 to 21:00 in onInitData and is replaced by
	 * each HourSelectedEvent.
	 */
	private HourSelectedEvent timeRange;

	private MapView mapView;
	private Bundle savedState;
	private AMap aMap;
	private UiSettings uiSettings;
	private MarkerOptions markerOptions;
	private Marker marker;
	/**
	 * Start point from the intent; placeMarker always uses this pair, while map taps change only
	 * the selected pair below.
	 */
	private double latitude;
	private double longitude;
	/**
	 * Point sent by submitPlace and in PlaceCreatedEvent; equals the start point until a tap in
	 * selection mode moves it.
	 */
	private double selectedLatitude;
	private double selectedLongitude;
	private GeocodeSearch geocodeSearch;
	/**
	 * Week range, 1 and 7 until a WeekChosenEvent arrives; sent to createPlace as decimal strings
	 * and passed back to ChooseWeekDialogFragment so it opens on the current choice.
	 */
	private int weekFrom = 1;
	private int weekTo = 7;
	/**
	 * True while the form is showing; the first map tap clears it to enter selection mode and the
	 * confirm-choice button sets it back.
	 */
	private boolean canSelectMap = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for initMap, which hands it to mapView.onCreate.
		savedState = savedInstanceState;

	}
	/**
	 * The map, dialog, delayed image and animation are started before the views below are looked
	 * up. The delayed runnables still find those views because they run 990 and 1200 ms later on
	 * the main looper, after this method has returned. geocodeSearch must exist before onInitData
	 * calls searchAddress.
	 */
	@Override
	protected void onInitView() {
		super.onInitView();
		initMap();  //初始化地图
		showChangeDialog(); //弹出对话框
		showParkImage();
		scheduleEntryAnimation();  //预约出现动画
		initGeocodeSearch();
		titleView = (RelativeLayout) findViewById(R.id.creat_place_title_view);
		container = (FrameLayout) findViewById(R.id.creat_place_container);
		changeFrame = (FrameLayout) findViewById(R.id.creat_place_fm_change);
		closeFrame = (FrameLayout) findViewById(R.id.creat_place_fm_close);
		weekChooseFrame = (FrameLayout) findViewById(R.id.creat_place_fm_week_choose);
		timeChooseFrame = (FrameLayout) findViewById(R.id.creat_place_fm_time_choose);
		mainLayout = (LinearLayout) findViewById(R.id.creat_place_ll_main);
		addressLayout = (LinearLayout) findViewById(R.id.creat_place_ll_address);
		weekChooseLayout = (LinearLayout) findViewById(R.id.creat_place_ll_week_choose);
		timeChooseLayout = (LinearLayout) findViewById(R.id.creat_place_ll_time_choose);
		hideImage = (ImageView) findViewById(R.id.creat_place_hide_iv);
		addressIcon = (ImageView) findViewById(R.id.creat_place_iv_address);
		addressText = (TextView) findViewById(R.id.creat_place_tv_address);
		dateText = (TextView) findViewById(R.id.creat_place_title_date);
		timeText = (TextView) findViewById(R.id.creat_place_title_time);
		confirmButton = (TextView) findViewById(R.id.creat_place_tv_bt_sure);
		weekFromText = (TextView) findViewById(R.id.creat_place_tv_week_from);
		weekToText = (TextView) findViewById(R.id.creat_place_tv_week_to);
		timeFromText = (TextView) findViewById(R.id.creat_place_tv_time_from);
		timeToText = (TextView) findViewById(R.id.creat_place_tv_time_to);
	}

	@Override
	protected void onInitData() {
		super.onInitData();
		// The start point is copied as the initial selection, and its address request is answered
		// later in onRegeocodeSearched.
		Bundle bundle = getIntent().getExtras();
		latitude = bundle.getDouble(KEY_LATITUDE);
		longitude = bundle.getDouble(KEY_LONGITUDE);
		selectedLatitude = latitude;
		selectedLongitude = longitude;
		searchAddress(new LatLonPoint(latitude,longitude));
		timeRange = new HourSelectedEvent("19", "00", "21", "00");

	}

	/**
	 * Sizes and positions the views in design units; widths and margins go through adaptDimension
	 * or LayoutUtils with getmAdaptationClass so they scale to the screen.
	 */
	@Override
	protected void onInitListeners() {
		super.onInitListeners();
		LayoutUtils.applyLinearLayoutParams(weekChooseFrame, getmAdaptationClass(),580,LayoutUtils.wrapContent,LayoutUtils.positionCenterHorizontal,0,20,0,0);
		// The title height of 120 is passed unscaled, while the margins go through adaptDimension.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 120);
		params.gravity = Gravity.TOP;
		params.topMargin = adaptDimension(50);
		titleView.setLayoutParams(params);
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// 470 is the same top margin the confirm-choice handler restores after selection mode has
		// moved mainLayout to 866.
		params.topMargin = adaptDimension(470);
		mainLayout.setLayoutParams(params);
		LinearLayout.LayoutParams  params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.gravity = Gravity.CENTER_HORIZONTAL;
		params1.topMargin = adaptDimension(10);
		addressLayout.setLayoutParams(params1);
		params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.leftMargin = adaptDimension(5);
		params1 = new LinearLayout.LayoutParams(adaptDimension(580),LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.gravity = Gravity.CENTER_HORIZONTAL;
		params1.topMargin = adaptDimension(30);
		dateText.setLayoutParams(params1);
		params1 = new LinearLayout.LayoutParams(adaptDimension(580),LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.gravity = Gravity.CENTER_HORIZONTAL;
		params1.topMargin = adaptDimension(20);
		weekChooseFrame.setLayoutParams(params1);
		params1 = new LinearLayout.LayoutParams(adaptDimension(580),LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.gravity = Gravity.CENTER_HORIZONTAL;
		params1.topMargin = adaptDimension(20);
		timeText.setLayoutParams(params1);
		params1 = new LinearLayout.LayoutParams(adaptDimension(580),LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.gravity = Gravity.CENTER_HORIZONTAL;
		params1.topMargin = adaptDimension(20);
		timeChooseFrame.setLayoutParams(params1);
		params = new FrameLayout.LayoutParams(adaptDimension(250),FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		timeChooseLayout.setLayoutParams(params);
		params1 = new LinearLayout.LayoutParams(adaptDimension(580),LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.gravity = Gravity.CENTER_HORIZONTAL;
		params1.topMargin = adaptDimension(100);
		confirmButton.setLayoutParams(params1);
		addressText.setTextSize(12f);
		weekFromText.setTextSize(15f);
		weekToText.setTextSize(15f);
		timeFromText.setTextSize(15f);
		timeToText.setTextSize(15f);
	}

	/**
	 * Registers for EventBus here and unregisters in onDestroy; every click goes to onClick
	 * through this, which needs closeFrame, confirmButton and aMap from onInitView.
	 */
	@Override
	protected void onInitExtras() {
		super.onInitExtras();
		EventBus.getDefault().register(this);
		closeFrame.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		weekChooseFrame.setOnClickListener(this);
		timeChooseFrame.setOnClickListener(this);
		aMap.setOnMapClickListener(this);
	}

	/**
	 * mapView.onCreate must run before getMap; the null check keeps one map object and one load
	 * listener if this runs again.
	 */
	private void initMap() {
		mapView = (MapView) findViewById(R.id.map);
		mapView.onCreate(savedState);
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setOnMapLoadedListener(this);
		}
		uiSettings = aMap.getUiSettings();
		aMap.setMapType(AMap.MAP_TYPE_NAVI);
		uiSettings.setZoomControlsEnabled(false);
	}

	@Override
	public int getLayoutID() {
		return R.layout.activity_creat_place;
	}

	private void initGeocodeSearch() {
		geocodeSearch = new GeocodeSearch(this);
		geocodeSearch.setOnGeocodeSearchListener(this);
	}

	private void showChangeDialog() {
		ChangeFragment fragment = new ChangeFragment();
		fragment.setScreenMetrics(getmAdaptationClass());
		fragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_yhy);
		fragment.show(getSupportFragmentManager(), "change");
	}

	/**
	 * After 990 ms, shrinks changeFrame to 580 by 200, centred, and fills it with the park image
	 * cropped to fill; parkImage is what onMapClick later removes.
	 */
	private void showParkImage() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				LayoutUtils.applyFrameLayoutParams(changeFrame ,
						getmAdaptationClass(),580,200,
						LayoutUtils.positionCenter,0,0,0,0);
				parkImage = new ImageView(CreatPlaceActivity.this);
				parkImage.setImageResource(R.mipmap.establish_dog_park);
				LayoutUtils.applyFrameLayoutParams(parkImage ,
						getmAdaptationClass(),LayoutUtils.matchParent,LayoutUtils.matchParent,
						0,0,0,0,0);
				parkImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				changeFrame.addView(parkImage);
			}
		},990);
	}

	/**
	 * Fires at 1200 ms, 210 ms after the park image is added, so changeFrame already holds it when
	 * it slides.
	 */
	private void scheduleEntryAnimation() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				playEntryAnimation();
			}
		}, 1200);
	}

	/**
	 * Reveals the title and main layout and moves changeFrame to a top margin of 270. changeFrame
	 * then slides in from a 400 offset, and the title and main layout from adapted offsets of -50
	 * and 300, each over 500 ms.
	 */
	private void playEntryAnimation() {
		titleView.setVisibility(View.VISIBLE);
		mainLayout.setVisibility(View.VISIBLE);
		LayoutUtils.applyFrameLayoutParams(changeFrame, getmAdaptationClass(),580,200,
				LayoutUtils.positionCenterHorizontal, 0, 270, 0, 0);
		TranslationAnimator.animateTranslationY(changeFrame, 400f, 0f, 500);
		ViewAnimations.translateView(titleView, 0, 0, adaptDimension(-50), 0, 500, -1, false);
		ViewAnimations.translateView(mainLayout, 0, 0, adaptDimension(300), 0, 500, -1, false);
	}

	/**
	 * Destroys any previous marker so only one stays on the map, then adds a flat, non-draggable
	 * logo marker at the start point and centres the camera there at zoom 17, the same zoom map
	 * taps use.
	 */
	private void placeMarker() {
		if (marker != null) {
			marker.destroy();
		}
		markerOptions = new MarkerOptions();
		markerOptions.position(new LatLng(latitude,longitude));
		markerOptions.visible(true);
		markerOptions.draggable(false);
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 17f));
		markerOptions.setFlat(true);
		markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.dog_park_logo)));
		marker = aMap.addMarker(markerOptions);
	}

	/**
	 * The marker is created only here, so marker stays null until the map has loaded.
	 */
	@Override
	public void onMapLoaded() {
		placeMarker();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.creat_place_fm_close:
				mapView.setVisibility(View.GONE);
				// Posts the same CreatePlaceCloseEvent(true) as onBackPressed before finishing
				// with a slide.
				EventBus.getDefault().post(new CreatePlaceCloseEvent(true));
				finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
				break;
			case R.id.creat_place_tv_bt_sure:
				submitPlace();
				break;
			case R.id.creat_place_fm_week_choose :
				ChooseWeekDialogFragment fragment =
						ChooseWeekDialogFragment.newInstance(weekFrom,weekTo);
				fragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_Bottom);
				fragment.show(getSupportFragmentManager(), "chooseweek");
				break;
			case R.id.creat_place_fm_time_choose:
				// The stored hour and minute strings are handed back so the picker opens on the
				// current range.
				HourPickerDialog dialog =
						HourPickerDialog.newInstance(timeRange.fromHour,timeRange.fromMinute,
								timeRange.toHour,timeRange.toMinute);
				dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_Bottom);
				dialog.show(getSupportFragmentManager(), "choosehour");
				break;
		}
	}

	private void submitPlace() {

		// The sent coordinates are the selection, where the marker stands once the map has loaded,
		// and the times come from the displayed text rather than from timeRange. address stays
		// null until a reverse geocode succeeds.
		Subscription subscription = ApiManager.getInstance().
				createPlace("25", "" + selectedLatitude,
						"" + selectedLongitude, "" + weekFrom,
						"" + weekTo, timeFromText.getText().toString(),
						timeToText.getText().toString(), address).
				observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).
				subscribe(new ResultSubscriber<PlaceCreate>() {
					@Override
					public void onCompleted() {
						super.onCompleted();

					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
					}
					@Override
					public void onSuccess(PlaceCreate result) {
						super.onSuccess(result);
						MyToast.show(CreatPlaceActivity.this, "创建成功，审核中");
						// The selected point, not the start point, goes out in PlaceCreatedEvent,
						// and the activity closes with the same slide as the close button.
						EventBus.getDefault().post(new PlaceCreatedEvent(selectedLatitude, selectedLongitude));
						finish();
						overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
					}

					@Override
					public void handleFailure(String errorId, String error) {
						// Shows the server's error text before the base handling runs.
						MyToast.show(CreatPlaceActivity.this, error);
						super.handleFailure(errorId, error);
					}
				});
		addSubscription(subscription);
	}

	/**
	 * EventBus 2 calls onEvent on the posting thread, so this event must be posted on the main
	 * thread for the setText calls. Hour "19" and minute "00" become "19:00", which is exactly the
	 * text submitPlace sends; timeRange seeds the next picker.
	 */
	public void onEvent(HourSelectedEvent event) {
		timeFromText.setText(event.fromHour + ":" + event.fromMinute);
		timeToText.setText(event.toHour + ":" + event.toMinute);
		timeRange = event;
	}

	/**
	 * The labels are only shown; the numeric fromWeek and toWeek are what submitPlace sends and
	 * what the next week dialog opens with.
	 */
	public void onEvent(WeekChosenEvent event) {
		weekFromText.setText(event.fromWeekLabel);
		weekToText.setText(event.toWeekLabel);
		weekFrom = event.fromWeek;
		weekTo = event.toWeek;
	}

	/**
	 * MapView needs each lifecycle call forwarded, here and in onPause, onSaveInstanceState and
	 * onDestroy.
	 */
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
		// Map state goes into the same bundle that onCreate later hands to mapView.onCreate
		// through savedState.
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		// Unregisters from EventBus before the base teardown; mapView.onDestroy runs last.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * Asynchronous reverse geocode within a 200 radius in AMap coordinates. The answer comes back
	 * in onRegeocodeSearched, and each successful answer overwrites address, so the last one to
	 * arrive wins.
	 */
	public void searchAddress(LatLonPoint point) {
		RegeocodeQuery query = new RegeocodeQuery(point, 200f, GeocodeSearch.AMAP);
		geocodeSearch.getFromLocationAsyn(query);
		LogUtils.logDebug("nidili is"+point.toString());
	}

	/**
	 * Forward geocoding is never requested, so this callback does nothing.
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
	}

	/**
	 * Success with a formatted address stores it with the nearby suffix, shows it and restyles the
	 * text. Success without one toasts no_result and keeps the previous address. Code 27 toasts
	 * the network error string, code 32 shows nothing, and any other code is toasted as its
	 * number.
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				address = result.getRegeocodeAddress().getFormatAddress()+"附近";
				addressText.setText(address);
				addressText.setTextColor(getResources().getColor(R.color.main_font_estab));
				addressText.setTextSize(12f);
			} else {
				MyToast.show(CreatPlaceActivity.this, getResources().getString(R.string.no_result));
			}
		} else if (rCode == 27) {
			MyToast.show(CreatPlaceActivity.this, getResources().getString(R.string.error_network));
		} else if (rCode == 32) {
		} else {
			MyToast.show(CreatPlaceActivity.this, rCode + "");
		}
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Only a tap that moves the marker starts a reverse geocode, so the address stays that of
		// the marker's point; the tap that opens selection mode moves nothing.
		if (!canSelectMap) {
			searchAddress(new LatLonPoint(latLng.latitude, latLng.longitude));
		}
	// Form mode: the tap only rebuilds the screen for picking. The images are removed, the week
	// and time frames are disabled, changeFrame widens to a 586 square under a big map overlay,
	// mainLayout moves to 866 and slides off by 900, and a confirm-choice button is added at 896.
	if (canSelectMap) {
		canSelectMap = false;
		container.removeView(bigMapImage);
		changeFrame.removeView(parkImage);
		changeFrame.removeView(newParkImage);
		timeChooseFrame.setClickable(false);
		weekChooseFrame.setClickable(false);
		LayoutUtils.applyFrameLayoutParams(changeFrame, getmAdaptationClass(), 586,586,
				LayoutUtils.positionCenterHorizontal, 0, 270, 0, 0);
		bigMapImage = new ImageView(this);
		bigMapImage.setImageResource(R.mipmap.map_change_big);
		LayoutUtils.applyFrameLayoutParams(bigMapImage, getmAdaptationClass(), 586, 586,LayoutUtils.positionCenterHorizontal,0,270,0,0);
		container.addView(bigMapImage);
		LayoutUtils.applyFrameLayoutParams(mainLayout, getmAdaptationClass(),LayoutUtils.wrapContent,LayoutUtils.wrapContent,LayoutUtils.positionCenterHorizontal,0,866,0,0);
		ViewAnimations.translateView(mainLayout,0,0,0,adaptDimension(900),1000,0,true);
		weekChooseFrame.setClickable(false);
		timeChooseFrame.setClickable(false);
		confirmChoiceButton = new TextView(this);
		confirmChoiceButton.setBackgroundResource(R.drawable.establish_dog_bt);
		confirmChoiceButton.setText("确定选择");
		confirmChoiceButton.setTextSize(20f);
		confirmChoiceButton.setGravity(Gravity.CENTER);
		confirmChoiceButton.setTextColor(getResources().getColor(R.color.main_font_white));
		container.addView(confirmChoiceButton);
		LayoutUtils.applyFrameLayoutParams(confirmChoiceButton, getmAdaptationClass(),580,100,LayoutUtils.positionCenterHorizontal,0,896,0,0);
		ViewAnimations.translateView(confirmChoiceButton, 0,0, adaptDimension(500),0,500,400,true);
		confirmChoiceButton.setOnClickListener(new View.OnClickListener() {
			// Leaves selection mode and puts the form back the way playEntryAnimation left it.
			@Override
			public void onClick(View v) {
				container.removeView(bigMapImage);
				changeFrame.removeView(parkImage);
				// The button shrinks to its centre over 300 ms and is removed after 270 ms, just
				// before the shrink ends.
				ScaleAnimation anim = new ScaleAnimation(1,0,1,0, Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
				anim.setDuration(300);
				confirmChoiceButton.startAnimation(anim);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						confirmChoiceButton.setVisibility(View.GONE);
						container.removeView(confirmChoiceButton);

					}
				},270);
				// mainLayout returns to its 470 margin and slides back up from 900 after a 300
				// delay.
				LayoutUtils.applyFrameLayoutParams(mainLayout, getmAdaptationClass(), LayoutUtils.wrapContent,
						LayoutUtils.wrapContent, LayoutUtils.positionCenterHorizontal, 0, 470, 0, 0);
				ViewAnimations.translateView(mainLayout, 0, 0, adaptDimension(900), 0, 1000, 300, true);
				weekChooseFrame.setClickable(true);
				timeChooseFrame.setClickable(true);
				canSelectMap = true;
				LayoutUtils.applyFrameLayoutParams(changeFrame, getmAdaptationClass(), 580, 200,
						LayoutUtils.positionCenterHorizontal, 0, 270, 0, 0);
				container.removeView(bigMapImage);
				// A new image is needed because parkImage was removed; the next entry into
				// selection mode removes both parkImage and newParkImage.
				newParkImage = new ImageView(CreatPlaceActivity.this);
				newParkImage.setImageResource(R.mipmap.establish_dog_park);
				newParkImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
				changeFrame.addView(newParkImage);
				LayoutUtils.applyFrameLayoutParams(newParkImage, getmAdaptationClass(), LayoutUtils.matchParent, LayoutUtils.matchParent,
						0, 0, 0, 0, 0);
			}
		});
		}
		else {
			// Selection mode: the marker and camera follow the tap at zoom 17, and the tap point
			// becomes the selection that submitPlace sends.
			marker.setPosition(latLng);
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17f));
			selectedLatitude = latLng.latitude;
			selectedLongitude = latLng.longitude;
			searchAddress(new LatLonPoint(latLng.latitude, latLng.longitude));
		}
	}

	@Override
		public void onBackPressed() {
		super.onBackPressed();
		EventBus.getDefault().post(new CreatePlaceCloseEvent(true));
		mapView.setVisibility(View.GONE);

	}
}
