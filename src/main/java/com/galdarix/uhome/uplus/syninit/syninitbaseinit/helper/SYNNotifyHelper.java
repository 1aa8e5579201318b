/*
 * Posts in-process broadcasts with one fixed action, carrying a message name and, optionally,
 * message data as string extras. Delivery goes through LocalBroadcastManager bound to the
 * application. Receivers must register for ACTION_COMMON_EVENT_MESSAGE with LocalBroadcastManager
 * and read the MESSAGE_NAME and MESSAGE_DATA extras. The other constants are message names for
 * callers to pass.
 */
package com.galdarix.uhome.uplus.syninit.syninitbaseinit.helper;

import android.app.Application;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;

public class SYNNotifyHelper {
    private Application application;

    /**
     * Local broadcasts reach only receivers registered through LocalBroadcastManager in this
     * process; receivers registered with the system Context do not get them.
     */
    public static final String ACTION_COMMON_EVENT_MESSAGE = "com.galdarix.uhome.uplus.message.COMMON_EVENT_MESSAGE";
    public static final String PUSH_MESSAGE_API = "PushMessageApi";
    public static final String USER_TOKEN_REFRESHED = "UserTokenRefreshed";
    public static final String USER_INFO_REFRESHED = "UserInfoRefreshed";
    public static final String USER_LOGOUT = "UserLogout";
    public static final String MESSAGE_NAME = "messageName";
    public static final String MESSAGE_DATA = "messageData";


    public SYNNotifyHelper(Application application) {
        this.application = application;
    }

    /**
     * Only the name extra is set, so a receiver reading MESSAGE_DATA gets null.
     */
    public void notifyMessage(String messageName) {
        HashMap<String, String> paramMap = new HashMap<>(1);
        paramMap.put(MESSAGE_NAME, messageName);
        sendLocalBroadcast(paramMap);
    }

    public void notifyMessage(String messageName, String messageData) {
        HashMap<String, String> paramMap = new HashMap<>(2);
        paramMap.put(MESSAGE_NAME, messageName);
        paramMap.put(MESSAGE_DATA, messageData);
        sendLocalBroadcast(paramMap);
    }

    /**
     * Each map entry becomes a String extra under its own key; a null value is still put, as a
     * null extra.
     */
    private void sendLocalBroadcast(HashMap<String, String> paramMap) {
        Intent intent = new Intent(ACTION_COMMON_EVENT_MESSAGE);
        for (String key : paramMap.keySet()) {
            intent.putExtra(key, paramMap.get(key));
        }
        LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
    }
}
