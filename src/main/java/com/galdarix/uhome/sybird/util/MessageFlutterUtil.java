/*
 * Sends a named message with a string payload to receivers in the same process through
 * LocalBroadcastManager, always under one fixed action, so receivers tell messages apart by the
 * messageName extra; the main launcher passes a JSON string as the payload.
 */
package com.galdarix.uhome.sybird.util;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Set;

public class MessageFlutterUtil {

    public static final String ACTION_COMMON_EVENT_MESSAGE = "com.galdarix.uhome.uplus.message.COMMON_EVENT_MESSAGE";
    public static final String MESSAGE_NAME_KEY = "messageName";
    public static final String MESSAGE_DATA_KEY = "messageData";


    public static final String JUMP_MAIN_TAB_VALUE = "flutter_package_main_jump_tabbar";
    public static final String JUMP_MAIN_TAB_INDEX_VALUE = "flutter_package_main_jump_tabbar_index";


    public static void sendLocalBroadcast(Context context, String messageName, String messageData) {
        // The two entries become the intent extras messageName and messageData, and the same map
        // is printed in the log line.
        HashMap<String, String> map = new HashMap<>(2);
        map.put(MESSAGE_NAME_KEY, messageName);
        map.put(MESSAGE_DATA_KEY, messageData);
        Intent intent = new Intent(ACTION_COMMON_EVENT_MESSAGE);
        Set<String> keySet = map.keySet();
        for (String key : keySet) {
            intent.putExtra(key, map.get(key));
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        // Logs after sending; MainLog must be initialized first, since its logger is null before
        // that.
        MainLog.logger().info("sendmsg to flutter:" + map.toString());
    }
}
