/*
 * Turns a message name and payload into String extras on an Intent and sends it through
 * LocalBroadcastManager, so only receivers registered with that manager in this process see it.
 * notifyMessage uses the common event action with the messageName and messageData keys.
 * sendMessageToH5 logs and then uses the PUSH_MESSAGE_TO_H5 action with the H5 keys. The USER_
 * strings are not referenced by these methods.
 */
package com.galdarix.uhome.uplus.kit.upluskit.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdarix.uhome.uplog.core.UpLogLogger;

import java.util.HashMap;

public class UPNotifyHelper {

    /**
     * Passed to LocalBroadcastManager.getInstance on every send.
     */
    private Context context;

    final public static String USER_INFO_REFRESHED = "UserInfoRefreshed";
    final public static String USER_LOGOUT = "UserLogout";
    final public static String USER_TOKEN_REFRESHED = "UserTokenRefreshed";
    final public static String USER_FAMILY_LIST_CHANGE = "UserFamilyListChange";
    final public static String USER_DEVICE_LIST_CHANGE = "UserDeviceListChange";
    final public static String USER_CURRENT_FAMILY_CHANGE = "UserCurrentFamilyChange";
    public static final String USER_REFRESH_COMPLETED = "UserRefreshCompleted";
    public static final String MESSAGE_NAME = "messageName";
    public static final String MESSAGE_DATA = "messageData";
    public static final String ACTION_COMMON_EVENT_MESSAGE = "com.galdarix.uhome.uplus.message.COMMON_EVENT_MESSAGE";
    public static final String PUSH_MESSAGE_TO_H5 = "PUSH_MESSAGE_TO_H5";
    public static final String PUSH_MESSAGE_API = "PushMessageApi";
    public static final String H5_MESSAGE_NAME = "H5MessageName";
    public static final String H5_MESSAGE_CONTENT = "H5MessageContent";

    public UPNotifyHelper(Context context) {
        this.context = context;
    }

    public void notifyMessage(String messageName) {
        HashMap<String, String> messageMap = new HashMap<>(1);
        messageMap.put(MESSAGE_NAME, messageName);
        // This form sends no messageData extra, so a receiver reading that key gets null.
        sendLocalBroadcast(ACTION_COMMON_EVENT_MESSAGE, messageMap);
    }

    public void notifyMessage(String messageName, String messageData) {
        HashMap<String, String> messageMap = new HashMap<>(2);
        messageMap.put(MESSAGE_NAME, messageName);
        messageMap.put(MESSAGE_DATA, messageData);
        sendLocalBroadcast(ACTION_COMMON_EVENT_MESSAGE, messageMap);
    }

    public void sendMessageToH5(String messageName, String messageContent) {
        HashMap<String, String> messageMap = new HashMap<>(2);
        messageMap.put(H5_MESSAGE_NAME, messageName);
        messageMap.put(H5_MESSAGE_CONTENT, messageContent);
        // The content is written to the log in full before sending.
        UpLogLogger.logger().info("sendMessageToH5  messageName: {} , messageContent : {}", messageName, messageContent);
        sendLocalBroadcast(PUSH_MESSAGE_TO_H5, messageMap);
    }

    public void sendLocalBroadcast(String action, HashMap<String, String> map) {
        // An empty action or null map is dropped silently with no log.
        if (TextUtils.isEmpty(action) || map == null) {
            return;
        }

        Intent intent = new Intent(action);
        // Each entry becomes one String extra; a null value is still put under its key.
        for (String key : map.keySet()) {
            intent.putExtra(key, map.get(key));
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
