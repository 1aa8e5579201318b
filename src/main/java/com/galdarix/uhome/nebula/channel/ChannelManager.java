/*
 * Process-wide registry of message channels keyed by id, created eagerly as a single instance.
 * Adding ignores empty ids and null channels and replaces any channel already under that id
 * without releasing it. Removing releases the channel it takes out.
 */
package com.galdarix.uhome.nebula.channel;

import android.text.TextUtils;

import java.util.HashMap;

public class ChannelManager {

    private static final ChannelManager ourInstance = new ChannelManager();

    public static ChannelManager getInstance() {
        return ourInstance;
    }

    private HashMap<String, NebulaMessageChannel> channelHashMap;

    private ChannelManager() {
        channelHashMap = new HashMap<>();
    }

    public void addChannel(String id, NebulaMessageChannel channel) {
        if (!TextUtils.isEmpty(id) && channel != null) {
            channelHashMap.put(id, channel);
        }
    }

    public void removeChannel(String id) {
        NebulaMessageChannel channel = channelHashMap.remove(id);
        if (channel != null) {
            channel.release();
        }
    }

    public NebulaMessageChannel getChannel(String id) {
        return channelHashMap.get(id);
    }

}
