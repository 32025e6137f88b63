// Stand-in for the Pgyer SDK (not served): crash reporting. No report server is here, so nothing
// is registered.
package com.pgyersdk.crash;

import android.content.Context;

public class PgyCrashManager {
    public static void register(Context context) {
    }
}
