// Stand-in for the Pgyer SDK (not served): the update check. No update server is here, so it
// reports no update and forcing one has no effect.
package com.pgyersdk.update;

import android.app.Activity;

public class PgyUpdateManager {
    public static void setIsForced(boolean isForced) {
    }

    public static void register(Activity activity) {
    }
}
