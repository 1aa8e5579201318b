/*
 * Mutable holder filled field by field through setters; nothing is validated. Unset strings stay
 * null and an unset notificationId reads 0.
 */
package com.galdarix.uhome.uppush.data;

import java.io.Serializable;

/**
 * One push as the channels hand it over: the message text, how it arrived (CUST_MESSAGE,
 * NOTIFICATION_RECEIVE or NOTIFICATION_OPEN) and, for notifications, the system notification's
 * id, title and alert. Serializable because it travels in intent extras.
 */
public class PushData implements Serializable {
    /**
     * Fixed so serialized copies still read after compatible class changes; changing it makes
     * earlier serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String message;
    /**
     * Held as free text; nothing here compares it, so any string is accepted.
     */
    private String receiveType;
    private int notificationId;
    private String notificationTitle;
    private String notificationAlert;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getReceiveType() {
        return receiveType;
    }

    public void setReceiveType(String receiveType) {
        this.receiveType = receiveType;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public String getNotificationAlert() {
        return notificationAlert;
    }

    public void setNotificationAlert(String notificationAlert) {
        this.notificationAlert = notificationAlert;
    }

    /**
     * Prints every field, including the full message text.
     */
    @Override
    public String toString() {
        return "PushData{" +
                "message='" + message + '\'' +
                ", receiveType='" + receiveType + '\'' +
                ", notificationId=" + notificationId +
                ", notificationTitle='" + notificationTitle + '\'' +
                ", notificationAlert='" + notificationAlert + '\'' +
                '}';
    }
}
