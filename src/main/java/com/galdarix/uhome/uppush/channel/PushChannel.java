/*
 * Callers start a channel with init, passing the receiver and a debug flag; the channel then
 * reports its numeric id and push id and can clear one notification by id.
 */
package com.galdarix.uhome.uppush.channel;

import com.galdarix.uhome.uppush.data.PushData;

/**
 * A push channel (for example JPush): it is started with the receiver that gets every message it
 * delivers, and it knows its push id and how to clear its notifications.
 */
public interface PushChannel {

    void init(MessageReceiver receiver, boolean isDebug);

    int getChannelId();

    String getPushId();

    void clearNotification(int notificationId);

    /**
     * Gets every message or notification event the channel delivers.
     */
    interface MessageReceiver {
        void onMessageReceiver(PushData pushData);
    }
}
