// Stand-in for an internal of the Yunba push SDK (not served), called by DeviceIdentity: string
// values kept in the app's SharedPreferences.
package device.id;

import android.content.Context;
import android.content.SharedPreferences;

class PrefsStore {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("yunba", Context.MODE_PRIVATE);
    }

    static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }
}
