/*
 * Represents a whole push message: ids, trace and span ids, name, timestamp, business type,
 * priority, flags and a Body. build parses a JSON string with a plain Gson instance, which maps
 * keys to fields by their exact names. The body goes through BodyDeserializer by way of Body's
 * annotation. Equality and hashing cover only msgId, msgName, timestamp, businessType, isLong and
 * body.
 */
package com.galdarix.uhome.uppush.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Objects;

/**
 * app推送的通用消息模板
 */
public class UpPushMessage implements Serializable {
    private static final long serialVersionUID = 4386314622860601741L;
    private String msgId;
    private String uTraceId;
    private String uSpanId;
    private String msgName;
    private String timestamp;
    private int businessType;
    /**
     * Not part of equals or hashCode, and neither are uTraceId, uSpanId and priority.
     */
    private boolean isExecuted;
    private int priority;
    private int isLong;
    private Body body;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getuTraceId() {
        return uTraceId;
    }

    public void setuTraceId(String uTraceId) {
        this.uTraceId = uTraceId;
    }

    public String getuSpanId() {
        return uSpanId;
    }

    public void setuSpanId(String uSpanId) {
        this.uSpanId = uSpanId;
    }

    public String getMsgName() {
        return msgName;
    }

    public void setMsgName(String msgName) {
        this.msgName = msgName;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public boolean isExecuted() {
        return isExecuted;
    }

    public void setExecuted(boolean executed) {
        isExecuted = executed;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getIsLong() {
        return isLong;
    }

    public void setIsLong(int isLong) {
        this.isLong = isLong;
    }

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UpPushMessage that = (UpPushMessage) o;
        return businessType == that.businessType && isLong == that.isLong && Objects.equals(msgId, that.msgId) && Objects.equals(msgName, that.msgName) && Objects.equals(timestamp, that.timestamp) && Objects.equals(body, that.body);
    }

    @Override
    public int hashCode() {
        return Objects.hash(msgId, msgName, timestamp, businessType, isLong, body);
    }

    /**
     * Any parse exception, including one thrown inside BodyDeserializer, yields an empty message
     * with default fields instead of propagating. Gson returns null without throwing for a null or
     * empty string, so callers can still receive null.
     */
    public static UpPushMessage build(String message) {
        UpPushMessage upPushMessage;
        try {
            upPushMessage = new Gson().fromJson(message, UpPushMessage.class);
        } catch (Exception e) {
            upPushMessage = new UpPushMessage();
        }
        return upPushMessage;
    }

    @Override
    public String toString() {
        return "UpPushMessage{" +
                "msgId='" + msgId + '\'' +
                ", uTraceId='" + uTraceId + '\'' +
                ", uSpanId='" + uSpanId + '\'' +
                ", msgName='" + msgName + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", businessType=" + businessType +
                ", isExecuted=" + isExecuted +
                ", priority=" + priority +
                ", isLong=" + isLong +
                ", body=" + body +
                '}';
    }
}
