package app.util;

import android.util.Log;

public class LogUtils {

	/**
	 * Print logcat output on debug Tag
	 */
	public static void logDebug(String output){
		String TAG = "dbg";
		// Null messages are skipped, not passed to Log.d.
		if(output==null){
			return;
		}
		Log.d(TAG, output);
	}
}
