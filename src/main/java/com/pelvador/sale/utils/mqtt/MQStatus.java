/*
 * Each state carries a display text that getStatusStr returns; MQTTUtil posts these to its
 * listener as the link connects, subscribes or fails.
 */
package com.pelvador.sale.utils.mqtt;

/**
 * States of the room's MQTT link, as the test-mode status line shows them.
 */
public enum MQStatus {
    MQ_CONNECTING("MQ连接中"),
    MQ_CONNECT_SUCCESS("MQ连接成功"),
    MQ_CONNECT_FAIL("MQ连接失败"),
    MQ_SUBSCRIBE_SUCCESS("MQ订阅成功"),
    MQ_SUBSCRIBE_FAIL("MQ订阅失败"),
    MQ_UN_SUBSCRIBE_SUCCESS("MQ取消订阅成功"),
    MQ_UN_SUBSCRIBE_FAIL("MQ取消订阅失败"),
    MQ_CONNECTION_LOST("MQ连接断开");

    private final String statusStr;

    MQStatus(String statusStr) {
        this.statusStr = statusStr;
    }

    public String getStatusStr() {
        return statusStr;
    }
}
