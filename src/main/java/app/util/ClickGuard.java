/*
 * Drops repeated taps using one timestamp shared by every caller in the process, so a tap anywhere
 * blocks taps everywhere for 500 ms.
 */
package app.util;

/**
 * 防止连续点击：距上次有效点击不到 500 毫秒的点击算作连击。
 */
public class ClickGuard {

    private static final long MIN_INTERVAL = 500;
    private static long lastClickTime;

    public static boolean isRapidClick() {
        long now = System.currentTimeMillis();
        // Rejected clicks do not move the window: taps at t, t+300 and t+600 ms give false, true,
        // false.
        if (now - lastClickTime < MIN_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
