/*
 * Receives JPush callbacks and turns custom messages and notification arrivals and taps into
 * PushData objects for JPushChannel. Each handler builds a fresh PushData and tags its receive
 * type. For notifications it also copies the id, title and alert. It then passes the payload text
 * to decodeAndSendMessage, which attaches the text when it is non-empty and forwards the data only
 * if there is a message or the event is a tap. onRegister stores the registration id in a static
 * field on JPushChannel, and the dismiss and connection callbacks only log.
 */
package com.galdarix.uhome.jpushchannel;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.galdarix.uhome.uppush.Log;
import com.galdarix.uhome.uppush.data.PushData;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends JPushMessageReceiver {
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.logger().info("[onMessage]" + customMessage);
        PushData pushData = new PushData();

        // The custom-message body is used directly as the payload; notifications take theirs from
        // the extras JSON instead.
        String realMessage = customMessage.message;

        pushData.setReceiveType("CUST_MESSAGE");

        decodeAndSendMessage(context, realMessage, pushData);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        Log.logger().info("[onNotifyMessageArrived]" + notificationMessage);
        PushData pushData = new PushData();

        // Payload comes from the "content" key of the extras JSON; it is null when the extras fail
        // to parse, so such an arrival carries no message and is dropped.
        String notificationMessageText = getNotificationMessage(notificationMessage);

        pushData.setReceiveType("NOTIFICATION_RECEIVE");
        setupNotificationPushData(notificationMessage, pushData);

        decodeAndSendMessage(context, notificationMessageText, pushData);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        Log.logger().info("[onNotifyMessageOpened]" + notificationMessage);
        PushData pushData = new PushData();

        String notificationMessageText = getNotificationMessage(notificationMessage);

        // Tagging this as an open event makes decodeAndSendMessage forward it even when the
        // content text is empty or null.
        pushData.setReceiveType("NOTIFICATION_OPEN");
        setupNotificationPushData(notificationMessage, pushData);

        decodeAndSendMessage(context, notificationMessageText, pushData);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        Log.logger().info("[onNotifyMessageDismiss]" + message);
    }

    @Override
    public void onRegister(Context context, String registrationId) {
        Log.logger().info("[onRegister]" + registrationId);
        // Static field shared with JPushChannel; each registration callback overwrites the
        // previous id.
        JPushChannel.registrationId = registrationId;
    }

    @Override
    public void onConnected(Context context, boolean b) {
        Log.logger().info("[onConnected]" + b);
    }

    private String getNotificationMessage(NotificationMessage notificationMessage){
        String notificationMessageText;
        String notificationExtras = notificationMessage.notificationExtras;

        try {
            JSONObject jsonObject = new JSONObject(notificationExtras);
            // optString yields "" for a missing key, so a notification without content ends up
            // with no message, the same as an empty one.
            notificationMessageText = jsonObject.optString("content");
        } catch (JSONException e) {
            e.printStackTrace();
            notificationMessageText = null;
        }

        return notificationMessageText;
    }
    private void setupNotificationPushData(NotificationMessage notificationMessage, PushData pushData) {
        // With a null message the PushData keeps only its receive type.
        if (notificationMessage == null) return;

        pushData.setNotificationId(notificationMessage.notificationId);
        pushData.setNotificationTitle(notificationMessage.notificationTitle);
        pushData.setNotificationAlert(notificationMessage.notificationContent);
    }

    private void decodeAndSendMessage(Context context, String message, PushData pushData) {
        if (context == null || pushData == null) return;

        if (!TextUtils.isEmpty(message)) {
            android.util.Log.d("UPushMessage", "payload:" + message);

            if (!TextUtils.isEmpty(message)) {
                pushData.setMessage(message);
            }
        }

        // Example: an arrival whose extras hold "content":"" has no message and is not sent, while
        // a tap on the same notification is sent with only id, title and alert set.
        if ("NOTIFICATION_OPEN".equals(pushData.getReceiveType()) || !TextUtils.isEmpty(pushData.getMessage())) {
            JPushChannel.getInstance(context).receivePushData(pushData);
        }
    }
}
