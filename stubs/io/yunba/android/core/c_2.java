// Stand-in for an internal of the Yunba push SDK (not served), used by DeviceIdentity: holds the
// push service's wake lock.
package io.yunba.android.core;

import android.os.PowerManager;

public class c_2 {
    private static final c_2 instance = new c_2();
    private PowerManager.WakeLock wakeLock;

    public static c_2 a() {
        return instance;
    }

    public void a(PowerManager.WakeLock wakeLock) {
        this.wakeLock = wakeLock;
    }

    public PowerManager.WakeLock b() {
        return wakeLock;
    }
}
