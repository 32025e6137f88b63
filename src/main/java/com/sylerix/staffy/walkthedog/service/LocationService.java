/*
 * Runs AMap high-accuracy location updates and reports the latest coordinates to the server every
 * two seconds. onStartCommand sets up the location client and a one-second RxJava timer only once;
 * onLocationChanged writes the newest latitude and longitude into fields, and the timer's even
 * ticks call uploadWalkData, which reads those fields. The timer and every upload subscription
 * share one CompositeSubscription that onDestroy unsubscribes before destroying the location
 * client.
 */
package com.sylerix.staffy.walkthedog.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.sylerix.staffy.walkthedog.model.WalkingDataInfo;

import app.api.ApiManager;
import app.api.ResultSubscriber;

import app.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class LocationService extends Service implements AMapLocationListener {
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Both coordinates start at 0.0, which uploadWalkData treats as no position yet.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    /**
     * Holds the timer and every upload request so onDestroy can cancel them together.
     */
    private CompositeSubscription subscriptions;

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, not bound: returning null refuses binding.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Cancelling first stops timer ticks and pending upload callbacks from running after the
        // service is torn down.
        if( subscriptions != null){
            subscriptions.unsubscribe();
        }

        LogUtils.logDebug("service onDestroy");
        if( locationClient != null) {
            locationClient.onDestroy();
        }
        super.onDestroy();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The null check makes repeated start commands reuse the running client and timer instead
        // of starting a second set.
        if( locationClient == null ){
            subscriptions = new CompositeSubscription();
            locationClient  = new AMapLocationClient(this);
            locationOption = new AMapLocationClientOption();
            //设置定位监听
            locationClient.setLocationListener(this);
            //设置定位模式为高精度模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔,单位毫秒
            locationOption.setInterval(2000);
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();

            // 开始计时器，定时上传位置
            startWalkTimer();
        }

        // START_STICKY asks the system to recreate the service after it is killed; the recreated
        // instance runs this setup again because its fields start null.
        return START_STICKY;
    }


    private void startWalkTimer(){
        // interval emits 0, 1, 2 and so on, one value per second on RxJava's computation
        // scheduler; observeOn moves each tick to the main thread.
        Subscription sub = Observable.interval(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Long tick) {
                onTick(tick);
            }

            // 每两秒上传一次
            public void onTick(Long tick) {
                // Even ticks upload: ticks 0, 2, 4 arrive about 1 s, 3 s and 5 s after start, so
                // uploads happen every two seconds, the same period as the location interval.
                if( tick % 2 ==0) {
                    uploadWalkData();
                }
            }
        });

        subscriptions.add(sub);
    }

    private void uploadWalkData(){
        // Skips the request when either coordinate is exactly 0.0, so nothing is sent before the
        // first fix.
        if( latitude == 0.0 || longitude == 0.0) return;
        // The request runs on the io scheduler and its callbacks arrive on the main thread;
        // results are only logged.
        Subscription sub = ApiManager.getInstance().getWalkingData(latitude+"", longitude+"")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new ResultSubscriber<WalkingDataInfo>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            @Override
            public void onSuccess(WalkingDataInfo bean) {
                super.onSuccess(bean);
                LogUtils.logDebug("service dealWalk onFail ");
            }

            @Override
            public void handleFailure(String errorCode, String errorMsg) {
                super.handleFailure(errorCode, errorMsg);
                LogUtils.logDebug("service dealWalk onFail ");
            }
        });

        subscriptions.add(sub);

    }


    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            LogUtils.logDebug("service onLocationChanged lat is "+amapLocation.getLatitude() + ",lon is " +amapLocation.getLongitude());
            if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                //获取位置信息
                int locType =amapLocation.getLocationType();
                Double geoLat = amapLocation.getLatitude();
                Double geoLng = amapLocation.getLongitude();
                float gpsaccuracy = amapLocation.getAccuracy();

                //定位时间
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(amapLocation.getTime());
                df.format(date);

                String address = amapLocation.getAddress();
                String country = amapLocation.getCountry();//国家信息
                String province = amapLocation.getProvince();//省信息

                String city = amapLocation.getCity();//城市信息
                String district = amapLocation.getDistrict();//城区信息
                String cityCode = amapLocation.getCityCode();//城市编码
                String adCode = amapLocation.getAdCode();//区域编码

            } else {
                //定位失败
                LogUtils.logDebug("location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }

            // These assignments sit outside the success check, so the fields take whatever
            // coordinates the callback reports, whatever its error code; if either value is 0.0,
            // uploads pause until a later update.
            latitude = amapLocation.getLatitude() ;
            longitude = amapLocation.getLongitude() ;
        }
    }
}
