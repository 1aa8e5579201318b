/*
 * Callback that gets each pushed event's name with its JSON parameters.
 */
package com.galdarix.uhome.nebula.channel;

import com.alibaba.fastjson.JSONObject;

public interface MessageReceiver {

    void onReceive(String eventName, JSONObject param);

}
