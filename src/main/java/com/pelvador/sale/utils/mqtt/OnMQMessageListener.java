/*
 * MQTTUtil posts every call to the main looper.
 */
package com.pelvador.sale.utils.mqtt;

/**
 * Room events from MQTT, on the main thread.
 */
public interface OnMQMessageListener {
    /** A room event: JSON with type, id and message. */
    void onMqMsg(String message);

    /**
     * Called after Paho reports the link lost; MQTTUtil does not reconnect by itself.
     */
    void onConnectionLost();

    void statusChange(MQStatus mqStatus, String roomId);
}
