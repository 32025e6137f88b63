// Stand-in for the Pgyer SDK (not served): crash reporting. No report server is here: register
// installs the crash handler, which logs each uncaught exception under the tag PgyCrashManager and
// then hands it on to the handler that was there before.
package com.pgyersdk.crash;

import android.content.Context;
import android.util.Log;

public class PgyCrashManager {
    public static void register(Context context) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                Log.e("PgyCrashManager", "crash in " + context.getPackageName() + " on " + thread.getName(), e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }
}
