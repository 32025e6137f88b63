// Stand-in for the UMeng share SDK (not served): platform keys. No platform app is reached from
// here, so the keys are not used.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }
}
