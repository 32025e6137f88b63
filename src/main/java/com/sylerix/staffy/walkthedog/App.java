/*
 * Application entry point that keeps a static reference to itself and, when the process starts,
 * registers the crash reporter, configures the social-share platform and starts the Yunba push
 * client. onCreate sets the instance first and then runs the share setup and the push setup in
 * that order. The push setup subscribes to topics and, only when LoginHelper reports a logged-in
 * user, binds the push alias to the userId stored in ConfigUtil. The push callbacks only write log
 * lines.
 */
package com.sylerix.staffy.walkthedog;

import android.app.Application;
import android.util.Log;

import com.pgyersdk.crash.PgyCrashManager;
import com.umeng.socialize.PlatformConfig;

import app.util.ConfigUtil;
import app.util.LogUtils;
import app.util.LoginHelper;

import io.yunba.android.manager.YunBaManager;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

import helper.AppHelper;

public class App extends Application
{
    private static App instance;

    AppHelper helper;

    /**
     * Returns null until onCreate has run, because the field is only assigned there.
     */
    public static synchronized App getInstance(){
        return instance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Assigned before the crash, share and push setup, so code they trigger can already reach
        // the application through getInstance.
        instance=this;
        //初始化 Crash Manager
        PgyCrashManager.register(this);
        initUmengShare();
        initYunba();
    }

    public void initUmengShare()
    {
        PlatformConfig.setWeixin("", "");//纯代码设置AppID、AppKey
    }

    public AppHelper getHelper(){
        return helper;
    }

    private void initYunba(){
        YunBaManager.start(getApplicationContext());
        // The topic array is empty, so this call names no topics; success and failure are only
        // logged.
        YunBaManager.subscribe(getApplicationContext(), new String[]{}, new IMqttActionListener() {
            @Override
            public void onSuccess(IMqttToken asyncActionToken) {
                Log.d("", "initYunBa Subscribe topic succeed");
            }

            @Override
            public void onFailure(IMqttToken asyncActionToken, Throwable throwable) {
                Log.d("", "initYunBa Subscribe topic failed");
            }
        });
        // The alias links push delivery to the stored userId. It is skipped when no user is logged
        // in, so a later login does not set it from here.
        if(LoginHelper.isLoggedIn(getApplicationContext())){
            LogUtils.logDebug("" + ConfigUtil.getString(getApplicationContext(),
                    "userId"));
            YunBaManager.setAlias(getApplicationContext(),
                    ConfigUtil.getString(getApplicationContext(), "userId"),
                    new IMqttActionListener() {
                        @Override
                        public void onSuccess(IMqttToken asyncActionToken) {
                            LogUtils.logDebug("yunba setAlias succeed");
                        }
                        @Override
                        public void onFailure(IMqttToken asyncActionToken, Throwable throwable) {
                            LogUtils.logDebug("setAlias Subscribe topic failed");
                        }
                    });
        }
    }
}
