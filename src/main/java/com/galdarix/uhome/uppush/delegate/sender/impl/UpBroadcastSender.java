/*
 * Sends push data to in-app receivers as a local broadcast and turns a raw payload into message
 * JSON. sendBroadcastMessage packs the message and receive type into a fixed-action intent, adding
 * notification fields for non-custom pushes. decodeBase64 unwraps content that is base64 or
 * gzip-compressed.
 */
package com.galdarix.uhome.uppush.delegate.sender.impl;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdarix.uhome.uppush.Log;
import com.galdarix.uhome.uppush.UpPushInjection;
import com.galdarix.uhome.uppush.data.PushData;
import com.galdarix.uhome.uppush.dispatcher.BroadcastSender;
import com.galdarix.uhome.uppush.util.GzipUtil;

import org.json.JSONObject;

public class UpBroadcastSender implements BroadcastSender {

    Context context;

    public UpBroadcastSender(Context context) {
        this.context = context;
    }

    @Override
    public void sendBroadcastMessage(PushData pushData) {
        if (!UpPushInjection.isInitialized()) {
            // Before the library is initialized, pushes are dropped silently rather than queued.
            return;
        }
        Intent intent = new Intent("com.galdarix.uhome.uplus.message.intent.ORIGIN_NEW_MESSAGE");
        intent.putExtra("MESSAGE", pushData.getMessage());
        intent.putExtra("RECEIVE_TYPE", pushData.getReceiveType());
        // Custom messages carry no notification, so the notification id, title and alert are added
        // only for other receive types.
        if (!"CUST_MESSAGE".equals(pushData.getReceiveType())) {
            intent.putExtra("NOTIFICATION_ID", pushData.getNotificationId());
            intent.putExtra("NOTIFICATION_TITLE", pushData.getNotificationTitle());
            intent.putExtra("NOTIFICATION_ALERT", pushData.getNotificationAlert());
        }
        Log.logger().info("[Sender] sent broadcast form PushLib. PushData is :{}", pushData);
        // LocalBroadcastManager delivers only to receivers registered in this app's process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 新版本的服务端推送消息如下
     * <p>
     * <pre>
     *   {
     *     "id": "XXX",
     *     "msgType": "new",
     *     "msgContent": [{
     *         "appId": "APP_ID_PLACEHOLDER",
     *         "content": "ewogICAgIm1zZ0lkIjogIjEyMzQiLAogICAg...",
     *         "id": "654321",
     *         "msgType": "specific",
     *         "comp": "base64",
     *         "destId": ""
     *     }]
     * }
     * </pre>
     * <p>
     * 新版情况下，对msgContent中的content字段做base64解码
     * <p>
     * decode message like this,strip quotation
     * <pre>
     * "{\"msgId\":\"44ab81fd-0b58-4c09-af34-9df10a2c9c62\",\"bodyType\":\"01\",\"bodyVersion\":\"1.0\",...}"
     * </pre>
     * <p>
     * or base64 String
     * <pre>
     * ewogICAgIm1zZ0lkIjogIjEyMzQiLAogICAg...
     * </pre>
     *
     * @param message receive message
     * @return message's json String.
     */
    @Override
    public String decodeBase64(String message) throws Exception {
        try {
            JSONObject json = new JSONObject(message);
            if (json.has("content")) {
                final String zipMsgStr = json.optString("content");
                // Only a comp value of zip is gunzipped; any other comp value, such as base64, is
                // base64-decoded.
                if ("zip".equals(json.optString("comp"))) {
                    return GzipUtil.unzipString(zipMsgStr);
                }
                return new String(Base64.decode(zipMsgStr, Base64.NO_WRAP));
            }
        } catch (Exception e) {
            // Invalid JSON lands here and falls through to decoding the whole message.
            Log.logger().error("decode as json, try decode as base64 String Exception", e);
        }
        Log.logger().error("decode message error, return empty string");
        // Reached for non-JSON input and for JSON without a content field; if this decode throws,
        // the exception reaches the caller, and MessageDispatcher then keeps the undecoded
        // message.
        return new String(Base64.decode(message, Base64.NO_WRAP));
    }
}
