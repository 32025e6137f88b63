// Stand-in for the UMeng share SDK (not served). No platform app is installed here: a platform
// counts as installed, and a sign-in through it succeeds, only after a run's own call to
// setInstalled or setAuthData.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public class UMShareAPI {
    private static final int ACTION_AUTHORIZE = 0;
    private static final UMShareAPI instance = new UMShareAPI();
    private static final Set<SHARE_MEDIA> installed = EnumSet.noneOf(SHARE_MEDIA.class);
    private static final Map<SHARE_MEDIA, Map<String, String>> authData = new EnumMap<>(SHARE_MEDIA.class);

    public static UMShareAPI get(Context context) {
        return instance;
    }

    /** For runs and tests: marks a platform's app as installed or not. */
    public static void setInstalled(SHARE_MEDIA platform, boolean isInstalled) {
        if (isInstalled) {
            installed.add(platform);
        } else {
            installed.remove(platform);
        }
    }

    /** For runs and tests: what a sign-in through the platform answers; null makes it fail. */
    public static void setAuthData(SHARE_MEDIA platform, Map<String, String> data) {
        if (data == null) {
            authData.remove(platform);
        } else {
            authData.put(platform, data);
        }
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return installed.contains(platform);
    }

    /**
     * The listener is answered before this returns, on the caller's thread, while UMeng's SDK
     * answers only after the platform's sign-in comes back through onActivityResult.
     */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> data = authData.get(platform);
        if (data != null) {
            listener.onComplete(platform, ACTION_AUTHORIZE, data);
        } else {
            listener.onError(platform, ACTION_AUTHORIZE, new IllegalStateException(platform + " sign-in is not available"));
        }
    }

    /** Nothing is handed to another app here, so no result comes back to complete. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
