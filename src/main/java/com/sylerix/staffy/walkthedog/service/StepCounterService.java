/*
 * Feeds accelerometer readings to a StepSensorListener at the fastest sensor rate for as long as
 * the service lives, while a wake lock keeps the device awake. onCreate registers the listener and
 * acquires the lock; onDestroy unregisters the listener and releases the lock, and the static
 * isRunning flag mirrors that lifetime.
 */
package com.sylerix.staffy.walkthedog.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import app.util.StepSensorListener;

public class StepCounterService extends Service {
	
	// 是否开启计步服务
    public static Boolean isRunning = false;
    
	// 传感器
	private SensorManager sensorManager;
	
	// 传感器监听器
	private StepSensorListener stepListener;
	
	private PowerManager powerManager;
	
	private PowerManager.WakeLock wakeLock;
	
	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	@Override
	public void onCreate() {
		super.onCreate();
		
		// isRunning is static, so other code can check for a live instance without binding; it is
		// set here and cleared in onDestroy.
		isRunning = true;
		
		stepListener = new StepSensorListener(StepCounterService.this);
		
		// 获取传感器管理器
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		
		// 注册 TYPE_ACCELEROMETER 传感器监听器
		sensorManager.registerListener(stepListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_FASTEST);
		
		// enable Lock
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// SCREEN_DIM_WAKE_LOCK keeps the screen on at least dimmed and ACQUIRE_CAUSES_WAKEUP turns
		// it on at acquire; acquire without a timeout holds it until onDestroy releases it.
		wakeLock = powerManager.newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP, "S");
		wakeLock.acquire();
		
	}
	
	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		isRunning = false;
		
		// 注销监听器
		if (stepListener != null) {
			sensorManager.unregisterListener(stepListener);
		}
		
		if (wakeLock != null) {
			wakeLock.release();
		}
		
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
}
