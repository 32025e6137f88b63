/*
 * Base fragment that builds its view through overridable hooks and offers shared helpers.
 * onCreateView saves the inflater and container, calls initArguments, initView, initConfig and
 * initData in that order, and returns the view a hook set through inflateLayout or setRootView, or
 * super's default when none was set. Subscriptions gather in a lazily made CompositeSubscription
 * that onDestroy unsubscribes, and getZoom scales sizes with a ScreenScale built on first use.
 */
package com.sylerix.staffy.walkthedog.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.ScreenScale;

import com.sylerix.staffy.walkthedog.customview.CustomProgressDialog;

import java.lang.reflect.Field;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BaseFragment extends Fragment implements View.OnClickListener {

    private ScreenScale screenAdapter;
    private CompositeSubscription subscriptions;
    private View rootView;
    protected LayoutInflater inflater;
    protected ViewGroup container;
    CustomProgressDialog progressDialog;

    public CompositeSubscription getSubscriptions() {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        return subscriptions;
    }

    /**
     * The scaler is built once from the activity's display width, height and density, so the first
     * call needs an attached fragment.
     */
    public int getZoom(int size) {
        if (screenAdapter == null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            screenAdapter = new ScreenScale(dm.widthPixels, dm.heightPixels, dm.density);
        }
        return screenAdapter.scale(size);
    }

    /**
     * Reads the scaler getZoom creates, so getZoom must have run first.
     */
    public int getZoomBase() {
        return (int) screenAdapter.getBase();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        initArguments(savedInstanceState);
        initView();
        initConfig();
        initData();
        if (rootView == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        return rootView;
    }

    protected void initArguments(Bundle savedInstanceState) {

    }

    protected void initView() {

    }

    protected void initConfig() {

    }

    protected void initData() {

    }

    /**
     * Relies on the inflater and container saved by onCreateView, so call it from the hooks or
     * later; attachToRoot is false because the view is returned, not added here.
     */
    public void inflateLayout(int layoutId) {
        setRootView(inflater.inflate(layoutId, container, false));
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public View getRootView() {
        return rootView;
    }

    public View findRootViewById(int res) {
        if (rootView != null) {
            return rootView.findViewById(res);
        }
        return null;
    }


    @Override
    public void onClick(View v) {

    }

    public void addSubscription(Subscription subscription) {
        getSubscriptions().add(subscription);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Sets the support Fragment's private mChildFragmentManager to null by reflection; if
            // the field is missing, the RuntimeException ends the app.
            Field field = Fragment.class.getDeclaredField("mChildFragmentManager");
            field.setAccessible(true);
            field.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }
}
