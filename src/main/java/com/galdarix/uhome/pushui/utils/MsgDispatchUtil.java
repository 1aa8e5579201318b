/*
 * Turns a push message into an in-process broadcast that receivers registered with
 * LocalBroadcastManager can handle. Two action strings separate plain messages from device-control
 * messages. Both broadcasts carry the click flag and the receive type, notification id, title and
 * alert taken from PushData. The device variant sends the ExtDataDevControl serialized to JSON in
 * place of the raw message text.
 */
package com.galdarix.uhome.pushui.utils;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.galdarix.uhome.uppush.Log;
import com.galdarix.uhome.uppush.data.PushData;
import com.galdarix.uhome.uppush.model.ExtDataDevControl;

/**
 * 消息分发工具类
 */
public class MsgDispatchUtil {
    /**
     * Receivers filtering on this action get the device payload under DEVCONTROL_OBJECT as a JSON
     * string. They must deserialize it themselves, for example with Gson back into
     * ExtDataDevControl.
     */
    public static final String DEVCONTROL_ACTION = "com.galdarix.uhome.uplus.message.intent.DEV_CONTROL";
    public static final String DEVCONTROL_OBJECT = "devcontrol_object";

    /**
     * Extra key shared by both broadcasts, so one receiver-side check works for either action.
     */
    public static final String DIALOG_CLICKBTN = "isClickBtn";

    /**
     * 适配透传消息
     */
    public static void dispatchApiMessage(Context context, PushData data, boolean isClickBtn) {
        Log.logger().info("dispatch api message");
        Intent intent = new Intent("com.galdarix.uhome.uplus.message.intent.NEW_MESSAGE");
        intent.putExtra("MESSAGE", data.getMessage());
        //是否是点击对话的
        intent.putExtra(DIALOG_CLICKBTN, isClickBtn);
        //消息接受类型
        intent.putExtra("RECEIVE_TYPE", data.getReceiveType());
        //消息id
        intent.putExtra("NOTIFICATION_ID", data.getNotificationId());
        //消息标题
        intent.putExtra("NOTIFICATION_TITLE", data.getNotificationTitle());
        //消息Alert
        intent.putExtra("NOTIFICATION_ALERT", data.getNotificationAlert());
        // A local broadcast only reaches receivers registered in this app's process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 设备控制消息
     */
    public static void dispatchDevMessage(Context context, ExtDataDevControl devControl, PushData data, boolean isClickBtn) {
        Log.logger().info("dispatch dev message");
        // The message body is not copied into this intent; only the serialized devControl and the
        // notification fields travel.
        Intent intent = new Intent(DEVCONTROL_ACTION);
        //是否是点击对话的
        intent.putExtra(DIALOG_CLICKBTN, isClickBtn);
        //设备消息
        intent.putExtra(DEVCONTROL_OBJECT, new Gson().toJson(devControl));
        //消息接受类型
        intent.putExtra("RECEIVE_TYPE", data.getReceiveType());
        //消息id
        intent.putExtra("NOTIFICATION_ID", data.getNotificationId());
        //消息标题
        intent.putExtra("NOTIFICATION_TITLE", data.getNotificationTitle());
        //消息alert
        intent.putExtra("NOTIFICATION_ALERT", data.getNotificationAlert());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
