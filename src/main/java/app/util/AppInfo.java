/*
 * Reads this app's version from the package manager and checks which activity is on top of the
 * running task. getTopActivity supplies the component that isTopActivity compares, and both the
 * package and the class name must match.
 */
package app.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

/**
 * 应用版本和当前最上层的 Activity
 */
public class AppInfo {

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so a failed lookup becomes an unchecked
            // exception rather than a checked one that every caller would have to handle.
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }

    /**
     * 本应用任务栈最上层的 Activity，没有任务时为 null
     */
    public static ComponentName getTopActivity(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asking for one task returns only the most recent one; on recent Android versions the
        // list holds only this app's own tasks.
        List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(1);
        if (tasks.isEmpty()) {
            return null;
        }
        return tasks.get(0).topActivity;
    }

    public static boolean isTopActivity(ComponentName topActivity, String packageName, String className) {
        // A null component (no task) gives false, and the class name must be given in full to
        // match.
        return topActivity != null && topActivity.getPackageName().equals(packageName)
                && topActivity.getClassName().equals(className);
    }
}
