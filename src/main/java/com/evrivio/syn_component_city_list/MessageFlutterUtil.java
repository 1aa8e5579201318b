/*
 * Packs a message name and its data string into the extras of an intent under fixed keys, then
 * sends it through LocalBroadcastManager with a shared event action, so it reaches only receivers
 * registered in the same app process that listen for that action.
 */
package com.evrivio.syn_component_city_list;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;

public class MessageFlutterUtil {

    public static final String KEY_MESSAGE = "syn_component_city_list_message";
    public static final String MESSAGE_NAME = "messageName";
    public static final String MESSAGE_DATA = "messageData";
    public static final String ACTION_COMMON_EVENT_MESSAGE = "com.galdarix.uhome.uplus.message.COMMON_EVENT_MESSAGE";
    public static final String KEY_GPS_STATE_CHANGED = "gps_status_changed";

    public static void sendLocalBroadcast(Context context, String messageName, String messageData) {
        // The map only pairs the two keys with their values; each entry becomes a String extra, so
        // a receiver reads messageName and messageData from the intent.
        Map<String, String> params = new HashMap<>(2);
        params.put(MESSAGE_NAME, messageName);
        params.put(MESSAGE_DATA, messageData);
        Intent intent = new Intent(ACTION_COMMON_EVENT_MESSAGE);
        for (String key : params.keySet()) {
            intent.putExtra(key, params.get(key));
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
