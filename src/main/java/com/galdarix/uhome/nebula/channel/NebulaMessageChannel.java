/*
 * Two-way event pipe. Messages pushed to the container go to the single receiver last set by
 * registerModuleMessageReceiver, and a later call replaces it. Messages pushed to the module go to
 * every receiver registered with registerContainerMessageReceiver for that exact event name, in
 * registration order. A receiver can be listed under several names but only once per name. release
 * empties both directions, after which the same object can be registered on again.
 */
package com.galdarix.uhome.nebula.channel;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NebulaMessageChannel {
    /**
     * Event name to its receivers; lists are created on first registration and stay in the map
     * even after they are emptied.
     */
    private HashMap<String, List<MessageReceiver>> downChannel = new HashMap<>();
    private MessageReceiver upChannel;

    /**
     * Unknown event names are ignored, and receivers run synchronously on the calling thread.
     */
    public void pushMessageToModule(String eventName, JSONObject param) {
        if (downChannel != null) {
            List<MessageReceiver> messageReceivers = downChannel.get(eventName);
            if (messageReceivers != null) {
                for (MessageReceiver messageReceiver : messageReceivers) {
                    messageReceiver.onReceive(eventName, param);
                }
            }
        }
    }

    public void pushMessageToContainer(String eventName, JSONObject param) {
        if (upChannel != null) {
            upChannel.onReceive(eventName, param);
        }
    }

    public void registerModuleMessageReceiver(MessageReceiver messageReceiver) {
        this.upChannel = messageReceiver;
    }

    public void registerContainerMessageReceiver(MessageReceiver messageReceiver, String eventName) {
        if (downChannel != null) {
            List<MessageReceiver> messageReceivers = downChannel.get(eventName);
            if (messageReceivers == null) {
                messageReceivers = new ArrayList<>();
            }
            // The contains check uses equals, so registering the same receiver twice for one name
            // still delivers each message only once.
            if (!messageReceivers.contains(messageReceiver)) {
                messageReceivers.add(messageReceiver);
            }
            downChannel.put(eventName, messageReceivers);
        }
    }

    public void unregisterContainerMessageReceiver(MessageReceiver messageReceiver, String eventName) {
        if (downChannel != null) {
            List<MessageReceiver> messageReceivers = downChannel.get(eventName);
            if (messageReceivers != null && messageReceivers.contains(messageReceiver)) {
                messageReceivers.remove(messageReceiver);
            }
        }
    }

    public void release() {
        if (downChannel != null) {
            downChannel.clear();
        }
        upChannel = null;
    }
}
