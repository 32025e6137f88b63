/*
 * Common base for the app's activities. It runs the subclass setup hooks right after a layout is
 * set, tracks Rx subscriptions so they are cancelled on destroy, and reports resume and pause to
 * Umeng analytics. It also caches screen metrics for size scaling and shows or hides a progress
 * dialog.
 */
package com.sylerix.staffy.walkthedog.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sylerix.staffy.walkthedog.customview.CustomProgressDialog;

import app.util.ScreenScale;

import com.umeng.analytics.MobclickAgent;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
  CustomProgressDialog progressDialog;
  protected ScreenScale screenInfo;
  private CompositeSubscription subscriptions;

  /**
   * Created lazily and unsubscribed in onDestroy. In RxJava, a subscription added to an already
   * unsubscribed composite is unsubscribed at once.
   */
  public CompositeSubscription getSubscriptions() {
    if (subscriptions == null) {
      subscriptions = new CompositeSubscription();
    }
    return subscriptions;
  }

  /**
   * 缩放
   */
  public int adaptSize(int originDimension) {
    // Display metrics are read once and cached in screenInfo, which getScreenInfo shares;
    // ScreenScale.scale does the conversion.
    if (screenInfo == null) {
      DisplayMetrics dm = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(dm);
      screenInfo = new ScreenScale(dm.widthPixels, dm.heightPixels, dm.density);
    }
    return screenInfo.scale(originDimension);
  }

  public ScreenScale getScreenInfo() {
    if (screenInfo == null) {
      DisplayMetrics dm = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(dm);
      screenInfo = new ScreenScale(dm.widthPixels, dm.heightPixels, dm.density);
    }
    return screenInfo;
  }

  public int getScreenHeight() {
    return (int) getScreenInfo().getHeight();
  }

  public void addSubscription(Subscription subscription) {
    getSubscriptions().add(subscription);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override public void setContentView(View view) {
    // Every overload runs the hooks in the same order after the layout exists: views, data,
    // listeners, then state. This lets initViews use findViewById.
    super.setContentView(view);
    initViews();
    initData();
    initListeners();
    initState();
  }

  @Override public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    initViews();
    initData();
    initListeners();
    initState();
  }

  @Override public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    initViews();
    initData();
    initListeners();
    initState();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // The field is null when no request was ever added, so there is nothing to cancel.
    if (subscriptions != null) {
      subscriptions.unsubscribe();
    }
  }

  @Override protected void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  @Override public boolean dispatchTouchEvent(MotionEvent ev) {
    return super.dispatchTouchEvent(ev);
  }

  @Override protected void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
  }

  @Override public void onClick(View v) {

  }

  protected void showProgress() {
    // Each call builds a new dialog and overwrites the field, so hideProgress reaches only the
    // latest one.
    progressDialog = new CustomProgressDialog(this);
    if (!progressDialog.isShowing()) progressDialog.show();
  }

  protected void hideProgress() {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  protected void initViews() {

  }

  protected void initListeners() {

  }

  protected void initState() {

  }

  protected void initData() {

  }
}
