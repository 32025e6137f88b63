/*
 * Shows an AMap map from the activity_guide_test layout. Each lifecycle callback, plus
 * instance-state saving, is forwarded to the MapView, as the map SDK expects of a MapView host.
 */
package com.sylerix.staffy.walkthedog.activity;

import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.sylerix.walkthedog.R;

public class BasicMapActivity extends BaseActivity {

    private MapView mapView;

    private AMap aMap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_test);
        mapView = (MapView) findViewById(R.id.map);

        // Receives the saved bundle and runs before initMap, so the view is created before getMap
        // is called.
        mapView.onCreate(savedInstanceState);

        initMap();
    }

    private void initMap() {

        if (aMap == null) {
            aMap = mapView.getMap();
        }

    }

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
    }
}
