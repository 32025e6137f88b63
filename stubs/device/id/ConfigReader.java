// Stand-in for an internal of the Yunba push SDK (not served), called by DeviceIdentity: a string
// from the app's manifest meta-data, or the default.
package device.id;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

class ConfigReader {
    static String getValue(Context context, String key, String defValue) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String value = metaData == null ? null : metaData.getString(key);
            return value == null ? defValue : value;
        } catch (PackageManager.NameNotFoundException e) {
            return defValue;
        }
    }
}
