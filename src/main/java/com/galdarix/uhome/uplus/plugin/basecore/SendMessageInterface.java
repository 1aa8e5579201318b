/*
 * Receiver for a named event together with its JSON data.
 */
package com.galdarix.uhome.uplus.plugin.basecore;

import org.json.JSONObject;

public interface SendMessageInterface {
    void send(String eventName, JSONObject data);
}
