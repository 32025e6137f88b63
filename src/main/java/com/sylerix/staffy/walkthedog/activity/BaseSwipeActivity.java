/*
 * Gives the same base services as BaseNormalActivity on top of SwipeBackActivity. Each
 * setContentView overload runs the subclass hooks, and subscriptions are gathered so onDestroy can
 * end them with one call. Display metrics are measured lazily for size scaling, and one progress
 * dialog is reused. Here the hooks run views, listeners, data, state, so listeners are wired
 * before initData starts any loading.
 */
package com.sylerix.staffy.walkthedog.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.sylerix.staffy.walkthedog.customview.CustomProgressDialog;

import com.umeng.analytics.MobclickAgent;

import app.util.ScreenScale;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseSwipeActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Filled on the first call to adaptSize or getScreenInfo. getScreenHeight assumes it is
     * already set.
     */
    protected ScreenScale screenInfo;
    /**
     * Created lazily by getSubscriptions and null until the first use.
     */
    private CompositeSubscription subscriptions;
    CustomProgressDialog progressDialog;

    public CompositeSubscription getSubscriptions() {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        return subscriptions;
    }

    /**
     * Measures the default display once, then delegates to ScreenScale.scale with those metrics on
     * every later call.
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
        // The hooks are called after super, so the layout's views exist. initListeners runs before
        // initData, so whatever it wires is ready when data loading starts.
        super.setContentView(view);
        initViews();
        initListeners();
        initData();
        initState();
    }


    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initViews();
        initListeners();
        initData();
        initState();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        initViews();
        initListeners();
        initData();
        initState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is null when no subscription was ever added. Otherwise one unsubscribe releases
        // every registered request.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    /**
     * Empty, so subclasses can register this as their listener and branch on the view id.
     */
    @Override
    public void onClick(View view) {
    }

    protected void initListeners() {
    }

    protected void initState() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume, so subclasses overriding onPause or onResume must call
        // super to keep the pair balanced.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected void showProgress() {
        // The dialog is kept across calls, so calling showProgress again while it is visible
        // neither builds nor shows a second dialog.
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void hideProgress() {
        // Does nothing if showProgress never ran or the dialog is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
