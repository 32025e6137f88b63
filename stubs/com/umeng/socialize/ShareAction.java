// Stand-in for the UMeng share SDK (not served). A share to a platform that UMShareAPI counts as
// installed reports onResult; any other share reports onError.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The image, title, text and URL are ignored here, while UMeng's ShareAction carries them into
     * the share it sends.
     */
    public ShareAction withMedia(UMImage image) {
        return this;
    }

    public ShareAction withTitle(String title) {
        return this;
    }

    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction withTargetUrl(String url) {
        return this;
    }

    public void share() {
        if (UMShareAPI.get(activity).isInstall(activity, platform)) {
            listener.onResult(platform);
        } else {
            listener.onError(platform, new IllegalStateException(platform + " is not installed"));
        }
    }
}
