/*
 * Counts steps from raw accelerometer readings. Each reading's magnitude is compared with a fixed
 * threshold, and a step is counted only on an upward crossing at least 250 ms after the previous
 * step.
 */
package app.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 加速度计步：加速度的大小从阈值以下升到阈值以上记一步，两步至少相隔 250 毫秒。
 */
public class StepSensorListener implements SensorEventListener {

    /**
     * Gravity is part of every reading, so at rest the magnitude sits near 9.81 m/s² and a step
     * must push past about 11.81.
     */
    private static final double THRESHOLD = SensorManager.GRAVITY_EARTH + 2;
    private static final long MIN_STEP_INTERVAL_NS = 250000000L;

    private int steps;
    private boolean aboveThreshold;
    private long lastStepTime;

    public StepSensorListener(Context context) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        boolean above = Math.sqrt(x * x + y * y + z * z) > THRESHOLD;
        // Timestamps are in nanoseconds, and lastStepTime starts at 0, so the first crossing
        // always counts. A crossing rejected for timing still sets aboveThreshold, so that same
        // peak is never counted later.
        if (above && !aboveThreshold && event.timestamp - lastStepTime >= MIN_STEP_INTERVAL_NS) {
            steps++;
            lastStepTime = event.timestamp;
        }
        // Updated on every reading, so staying above the threshold counts only once.
        aboveThreshold = above;
    }

    /**
     * 服务开始以来记下的步数
     */
    public int getSteps() {
        return steps;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
