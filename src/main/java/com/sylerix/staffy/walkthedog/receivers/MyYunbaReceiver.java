/*
 * Receives Yunba push broadcasts, parses each message payload from JSON with Gson and turns its
 * action codes into EventBus events or status-bar notifications. onReceive handles the message
 * action by logging every extra, parsing the MQTT message into a ReceiveMsg and handing it to
 * dispatchMessage; presence broadcasts are only logged. dispatchMessage picks the foreground or
 * background action list depending on whether MainActivity is the top activity, and the post and
 * route methods map each action code to its event or notification.
 */
package com.sylerix.staffy.walkthedog.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.sylerix.staffy.walkthedog.model.BaseModel.ReceiveMsg;

import com.google.gson.Gson;

import event.RedUpdateEvent;
import event.RedUpdateMsgEvent;
import event.NewMsgEvent;
import event.NoticeCountRefreshEvent;
import event.MsgUpdateEvent;

import app.util.AppInfo;
import app.util.AppUtils;
import app.util.LogUtils;

import de.greenrobot.event.EventBus;

import io.yunba.android.manager.YunBaManager;

public class MyYunbaReceiver extends BroadcastReceiver {
    /**
     * Created lazily on the first broadcast and reused afterwards for as long as this receiver
     * instance lives.
     */
    Gson jsonParser;

    private static final String RECEIVE_CODE_1000 = "1000";
    private static final String RECEIVE_CODE_1001 = "1001";
    @Override
    public void onReceive(Context context, Intent intent) {
        if (jsonParser == null) {
            jsonParser = new Gson();
        }
        LogUtils.logDebug("receiver intent action is "+intent.getAction()+", isTopActivity is "+ AppInfo.isTopActivity(AppInfo.getTopActivity(context), context.getPackageName(), "com.sylerix.staffy.walkthedog.activity.MainActivity"));
        LogUtils.logDebug("receiver intent action packagename is "+ context.getPackageName() );

        if( YunBaManager.MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            // Logs every extra; Bundle.getString returns null for extras whose value is not a
            // String, so those log as null.
            for (String key : bundle.keySet()) {
                LogUtils.logDebug("Key=" + key
                        + ", content=" + bundle.getString(key));
            }

            String topic = intent.getStringExtra(YunBaManager.MQTT_TOPIC);
            String content = intent.getStringExtra(YunBaManager.MQTT_MSG);
            LogUtils.logDebug("receiver intent extras is " +
                    "Received message from server: " + YunBaManager.MQTT_TOPIC + " = " + topic + " " + YunBaManager.MQTT_MSG + " = " + content);


            // The payload's extras carry the foreground and background action lists that
            // dispatchMessage reads.
            ReceiveMsg msg = jsonParser.fromJson(content,ReceiveMsg.class);
            dispatchMessage(context, msg);

        } else if(YunBaManager.PRESENCE_RECEIVED_ACTION.equals(intent.getAction())){

            String topic = intent.getStringExtra(YunBaManager.MQTT_TOPIC);
            String presence = intent.getStringExtra(YunBaManager.MQTT_MSG);
            LogUtils.logDebug("PRESENCE_RECEIVED_ACTION intent extras is " + "Received message presence: " + YunBaManager.MQTT_TOPIC + " = " + topic + " " + YunBaManager.MQTT_MSG + " = " + presence);

        }
    }

    /**
     * In the foreground, every foreground action is posted in list order. In the background, the
     * first background action picks the notification style, and then every background action,
     * including that first one, is posted. An empty background list shows no notification.
     */
    private void dispatchMessage(Context context, ReceiveMsg msg){
        // Foreground here means MainActivity is the top activity; any other activity of this app
        // on top counts as background.
        if(isAppForeground(context)){
            LogUtils.logDebug("receiver 前台运行");
            //前台状态执行ForegroundAction
            for(int i = 0; i < msg.getExtras().getForegroundAction().size(); i++){
                postForegroundEvent(context,msg.getMsg(), msg.getExtras().getForegroundAction().get(i));
            }
        }else{
            LogUtils.logDebug("receiver 后台运行");
            //后台状态执行BackgroundAction
            if (!msg.getExtras().getBackgroundAction().isEmpty()) {
                // Only the first background action decides between the message notification and
                // the plain one, so one push produces at most one notification.
                routeBackgroundAction(context,msg.getMsg(), msg.getExtras().getBackgroundAction().get(0));
            }
            for(int i = 0; i < msg.getExtras().getBackgroundAction().size(); i++){
                postBackgroundEvent(context,msg.getMsg(), msg.getExtras().getBackgroundAction().get(i));
            }
        }
    }

    private boolean isAppForeground(Context context){
        if (AppInfo.isTopActivity(AppInfo.getTopActivity(context), context.getPackageName(), "com.sylerix.staffy.walkthedog.activity.MainActivity")) {
            return true;
        }

        return false;
    }

    /**
     * 前台动作
     */
    private void postForegroundEvent(Context context,String msg,String action){
        // Codes are matched exactly and case-sensitively, and an unknown code posts nothing.
        // NSJWMB and RSRWMB carry the message text in their events; the other codes post events
        // without it.
        if(action.equals("NSJ")){
            EventBus.getDefault().post(new NewMsgEvent());
        }else if(action.equals("NSJWMB")){
            EventBus.getDefault().post(new MsgUpdateEvent(msg));
        }else if(action.equals("NSUNR")){
            EventBus.getDefault().post(new NoticeCountRefreshEvent());
        }else if(action.equals("RSR")){
            EventBus.getDefault().post(new RedUpdateEvent());
        }else if(action.equals("RSRWMB")){
            EventBus.getDefault().post(new RedUpdateMsgEvent(msg));
        }

    }

    /**
     * 后台动作
     */
    private void postBackgroundEvent(Context context,String msg,String action){
        // NSJ posts no event in the background; there its only effect is the message notification
        // chosen by routeBackgroundAction. The other codes post the same events as in the
        // foreground.
        if(action.equals("NSJ")){

        }else if(action.equals("NSJWMB")){
            EventBus.getDefault().post(new MsgUpdateEvent(msg));
        }else if(action.equals("NSUNR")){
            EventBus.getDefault().post(new NoticeCountRefreshEvent());
        }else if(action.equals("RSR")){
            EventBus.getDefault().post(new RedUpdateEvent());
        }else if(action.equals("RSRWMB")){
            EventBus.getDefault().post(new RedUpdateMsgEvent(msg));
        }

    }

    /**
     * 后台时在通知栏显示消息
     */
    private void routeBackgroundAction(Context context,String msg,String action){
        // NSJ shows the message notification; any other code, including unknown ones, shows the
        // generic notification with the same text.
        if(action.equals("NSJ")){
            AppUtils.showMsgNotification(context,null,msg);
        }else{
            AppUtils.showNotification(context,null,msg);
        }
    }

    private void handleIntent(Context context,Intent intent){
    }
}
