// Stand-in for the Yunba push SDK's service (not served), read by DeviceIdentity: its state code
// and its client id. The service never connects here, so the state stays 0 and there is no id.
package io.yunba.android.core;

import android.content.Context;

public class YunBaService {
    public static int e;

    public static String a(Context context) {
        return null;
    }
}
