/*
 * Keeps one process-wide Paho MqttAsyncClient for the current room. createMQtt closes any previous
 * client, stores the topic and room id, builds a client with in-memory persistence and callbacks,
 * then starts connecting. A successful connect subscribes the topic at QoS 1. Paho calls back on
 * its own threads, so messages, lost connections and status changes are reposted to the main
 * looper before reaching the one listener. Nothing here reconnects automatically; calling
 * collectMq again reconnects the same client.
 */
package com.pelvador.sale.utils.mqtt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelvador.sale.utils.log.LogUtils;

import java.nio.charset.StandardCharsets;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * The room's MQTT link (Paho): connects with the ticket's URL and client id, subscribes the room
 * topic and hands each event to the listener on the main thread.
 */
public class MQTTUtil {
    private static final String TAG = "MQtt";
    private static MQTTUtil instance;

    /**
     * Replaced by createMQtt and set to null by closeMq; the methods here read it once into a
     * local before use.
     */
    public MqttAsyncClient mqttAndroidClient;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by every connect. A clean session keeps no subscriptions between connections, so each
     * connect must subscribe again, which onSuccess does. The timeout is 10 s and the keep-alive
     * 20 s.
     */
    private final MqttConnectOptions options = new MqttConnectOptions();
    private OnMQMessageListener listener;
    private String topic;
    private String roomId;

    private MQTTUtil() {
        options.setCleanSession(true);
        options.setConnectionTimeout(10);
        options.setKeepAliveInterval(20);
    }

    public static synchronized MQTTUtil getInstance() {
        if (instance == null) {
            instance = new MQTTUtil();
        }
        return instance;
    }

    /**
     * A later call replaces the listener. Posted callbacks read it when they run, so setting null
     * silences posts still pending.
     */
    public void setOnMQMessageListener(OnMQMessageListener listener) {
        this.listener = listener;
    }

    /** Opens the link for a room; an open link of an earlier room is closed first. */
    public void createMQtt(String url, String clientId, String topic, Context context, String roomId) {
        // Closing first keeps at most one client live.
        closeMq();
        this.topic = topic;
        this.roomId = roomId;
        try {
            // If the constructor throws MqttException, MQ_CONNECT_FAIL is posted and the field
            // stays null, since closeMq cleared it.
            mqttAndroidClient = new MqttAsyncClient(url, clientId, new MemoryPersistence());
            mqttAndroidClient.setCallback(new MqttCallback() {
                @Override
                public void connectionLost(Throwable cause) {
                    LogUtils.e(TAG, "connectionLost " + cause);
                    mainHandler.post(() -> {
                        if (listener != null) {
                            listener.onConnectionLost();
                        }
                    });
                }

                @Override
                public void messageArrived(String arrivedTopic, MqttMessage message) {
                    // The payload is decoded as UTF-8 on Paho's thread, and only the string
                    // crosses to the main thread. The topic is not passed on, since only one is
                    // subscribed.
                    String payload = new String(message.getPayload(), StandardCharsets.UTF_8);
                    mainHandler.post(() -> {
                        if (listener != null) {
                            listener.onMqMsg(payload);
                        }
                    });
                }

                @Override
                public void deliveryComplete(IMqttDeliveryToken token) {
                }
            });
            // connect is asynchronous, so this returns before the link is up.
            collectMq();
        } catch (MqttException e) {
            LogUtils.e(TAG, "createMQtt " + e);
            status(MQStatus.MQ_CONNECT_FAIL);
        }
    }

    /** Connects (again) and subscribes the room topic once connected. */
    public void collectMq() {
        MqttAsyncClient client = mqttAndroidClient;
        // Does nothing when there is no client or it is already connected, so repeated calls after
        // success do not reconnect.
        if (client == null || client.isConnected()) {
            return;
        }
        status(MQStatus.MQ_CONNECTING);
        try {
            client.connect(options, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    status(MQStatus.MQ_CONNECT_SUCCESS);
                    // Uses the topic stored by createMQtt.
                    subscribeTopic(topic);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    LogUtils.e(TAG, "connect " + exception);
                    status(MQStatus.MQ_CONNECT_FAIL);
                }
            });
        } catch (MqttException e) {
            LogUtils.e(TAG, "connect " + e);
            status(MQStatus.MQ_CONNECT_FAIL);
        }
    }

    public void subscribeTopic(String topic) {
        MqttAsyncClient client = mqttAndroidClient;
        // Subscribing needs a live connection; otherwise nothing happens and no status is posted.
        if (client == null || !client.isConnected()) {
            return;
        }
        try {
            // QoS 1 delivers at least once, so onMqMsg may receive the same message more than
            // once.
            client.subscribe(topic, 1, null, new IMqttActionListener() {
                @Override
                public void onSuccess(IMqttToken asyncActionToken) {
                    status(MQStatus.MQ_SUBSCRIBE_SUCCESS);
                }

                @Override
                public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
                    status(MQStatus.MQ_SUBSCRIBE_FAIL);
                }
            });
        } catch (MqttException e) {
            LogUtils.e(TAG, "subscribe " + e);
            status(MQStatus.MQ_SUBSCRIBE_FAIL);
        }
    }

    public void closeMq() {
        MqttAsyncClient client = mqttAndroidClient;
        // The field is cleared before closing, so other calls see no client. disconnectForcibly
        // waits 0 ms for in-flight work and up to 1000 ms for the disconnect.
        mqttAndroidClient = null;
        if (client == null) {
            return;
        }
        try {
            if (client.isConnected()) {
                client.disconnectForcibly(0, 1000);
            }
            // Errors are only logged; the field is already null either way.
            client.close(true);
        } catch (MqttException e) {
            LogUtils.e(TAG, "close " + e);
        }
    }

    private void status(MQStatus status) {
        // The room id is copied now, so a status keeps the room it was raised for even if
        // createMQtt switches rooms before the post runs.
        String room = roomId;
        mainHandler.post(() -> {
            if (listener != null) {
                listener.statusChange(status, room);
            }
        });
    }
}
