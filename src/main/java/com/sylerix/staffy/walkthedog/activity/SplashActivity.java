/*
 * Waits on a single location fix before leaving. onCreate starts the client, and only a successful
 * callback saves the position, picks the next screen and finishes.
 */
package com.sylerix.staffy.walkthedog.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import app.util.ConfigUtil;
import app.util.LoginHelper;

/**
 * 启动页：先定位一次，存下 first_lat/first_lon（MainActivity 以此为地图起点），
 * 已登录进入 MainActivity，否则进入引导页。
 */
public class SplashActivity extends Activity implements AMapLocationListener {
    private AMapLocationClient locationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application context keeps the location client from holding on to this activity.
        locationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(true);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(this);
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // A null location or a nonzero error code returns without saving or navigating.
        if (location == null || location.getErrorCode() != 0) {
            return;
        }
        locationClient.stopLocation();
        // Coordinates are saved as strings through ConfigUtil, so whoever reads them must parse
        // them back.
        ConfigUtil.putString(this, "first_lat", location.getLatitude() + "");
        ConfigUtil.putString(this, "first_lon", location.getLongitude() + "");
        startActivity(new Intent(this, LoginHelper.isLoggedIn(this) ? MainActivity.class : GuideActivity.class));
        // finish removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the client even when no location arrived.
        locationClient.onDestroy();
        super.onDestroy();
    }
}
