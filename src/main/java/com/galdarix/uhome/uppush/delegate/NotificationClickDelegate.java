/*
 * The two methods go in pairs: customNotificationClick decides, and handleNotificationClick then
 * acts on the same PushData and UpPushMessage.
 */
package com.galdarix.uhome.uppush.delegate;

import com.galdarix.uhome.uppush.data.PushData;
import com.galdarix.uhome.uppush.model.UpPushMessage;

/**
 * Lets the app open a message's target itself instead of the VDN jump.
 */
public interface NotificationClickDelegate {

    /**
     * @return true when this delegate handles the message (handleNotificationClick is then called)
     */
    boolean customNotificationClick(PushData pushData, UpPushMessage message);

    void handleNotificationClick(PushData pushData, UpPushMessage message);
}
