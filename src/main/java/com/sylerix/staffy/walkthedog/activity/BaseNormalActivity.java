/*
 * Shared base for activities without swipe-back. Subclasses fill four empty init hooks that each
 * setContentView overload runs after the layout is set. Views are sized through a ScreenScale that
 * is built lazily from the display metrics. A single progress dialog field backs showProgress and
 * hideProgress. Subclasses that override onResume or onPause must call super so the analytics
 * calls stay paired.
 */
package com.sylerix.staffy.walkthedog.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sylerix.staffy.walkthedog.customview.CustomProgressDialog;

import com.umeng.analytics.MobclickAgent;

import app.util.ScreenScale;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base for screens without swipe-back. It runs the init hooks after any setContentView, collects
 * Rx subscriptions so onDestroy can release them, and reports resume and pause to MobclickAgent.
 */
public abstract class BaseNormalActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Built on the first call to adaptSize or getScreenInfo from the default display's width,
     * height and density, then kept for the activity's life.
     */
    protected ScreenScale screenInfo;
    /**
     * Created lazily by getSubscriptions and null until something is added, which is why onDestroy
     * checks it before unsubscribing.
     */
    private CompositeSubscription subscriptions;
    CustomProgressDialog progressDialog;

    /**
     * Lazy accessor. Once onDestroy has unsubscribed the composite, CompositeSubscription
     * unsubscribes anything added later at once.
     */
    public CompositeSubscription getSubscriptions() {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        return subscriptions;
    }

    /**
     * Measures the display on the first call only and reuses those metrics, returning whatever
     * ScreenScale.scale makes of the value.
     */
    public int adaptSize(int original) {
        if (screenInfo == null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            screenInfo = new ScreenScale(displayMetrics.widthPixels, displayMetrics.heightPixels, displayMetrics.density);
        }
        return screenInfo.scale(original);
    }

    public ScreenScale getScreenInfo() {
        if (screenInfo == null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            screenInfo = new ScreenScale(displayMetrics.widthPixels, displayMetrics.heightPixels, displayMetrics.density);
        }
        return screenInfo;
    }

    /**
     * Reads screenInfo without the lazy check, so adaptSize or getScreenInfo must have run at
     * least once before. The height is cast to int, which drops any fraction.
     */
    public int getScreenHeight() {
        return (int) screenInfo.getHeight();
    }

    public void addSubscription(Subscription subscription) {
        getSubscriptions().add(subscription);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(View view) {
        // The hooks run after super so that views from the layout can be found in initViews. The
        // order here is views, data, listeners, state, which differs from BaseSwipeActivity.
        super.setContentView(view);
        initViews();
        initData();
        initListeners();
        initState();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initViews();
        initData();
        initListeners();
        initState();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initViews();
        initData();
        initListeners();
        initState();
    }

    @Override
    protected void onDestroy() {
        // A single unsubscribe ends every registered subscription, so their callbacks no longer
        // reach this destroyed activity.
        super.onDestroy();
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    /**
     * These hooks are empty by default, and subclasses override only the ones they need.
     */
    protected void initViews() {
    }

    protected void initData() {
    }

    protected void initListeners() {
    }

    protected void initState() {
    }

    /**
     * A no-op, so subclasses can register this as a click listener and branch on the view id in
     * their own override.
     */
    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected void showProgress() {
        // Builds a new dialog on every call and replaces the stored one, so hideProgress acts only
        // on the dialog from the latest call.
        progressDialog = new CustomProgressDialog(this);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void hideProgress() {
        // The null check covers hideProgress being called before showProgress ever ran.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
