// Stand-in for the Yunba push SDK (not served). No push server is here: start, subscribe and
// setAlias answer their listener at once, and a push reaches the app when a run sends the
// MESSAGE_RECEIVED_ACTION broadcast with the MQTT_TOPIC and MQTT_MSG extras.
package io.yunba.android.manager;

import android.content.Context;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.MqttToken;

public class YunBaManager {
    public static final String MESSAGE_RECEIVED_ACTION = "io.yunba.android.MESSAGE_RECEIVED_ACTION";
    public static final String PRESENCE_RECEIVED_ACTION = "io.yunba.android.PRESENCE_RECEIVED_ACTION";
    public static final String MQTT_TOPIC = "topic";
    public static final String MQTT_MSG = "message";

    private static boolean started;

    public static void start(Context context) {
        started = true;
    }

    public static void subscribe(Context context, String[] topics, IMqttActionListener listener) {
        answer(listener);
    }

    public static void setAlias(Context context, String alias, IMqttActionListener listener) {
        answer(listener);
    }

    private static void answer(IMqttActionListener listener) {
        MqttToken token = new MqttToken("YunBaManager");
        if (started) {
            listener.onSuccess(token);
        } else {
            listener.onFailure(token, new IllegalStateException("YunBaManager.start was not called"));
        }
    }
}
