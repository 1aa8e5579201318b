/*
 * Receives broadcast intents. For the new-message action, it parses the "MESSAGE" extra into a
 * push message and starts a resource upgrade task only when the message's API type is
 * RESOURCE_UPDATE. Parse errors and task errors are logged as warnings and never leave onReceive.
 */
package com.galdarix.uhome.uplus.kit.upluskit.uppush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitLog;
import com.galdarix.uhome.uppush.model.UpPushMessage;

/**
 * 消息推送 事件 receiver
 */
public class PushEventReceiver extends BroadcastReceiver {

    public static final String RESOURCE_UPDATE = "RESOURCE_UPDATE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        UPlusKitLog.logger().debug("pushEventReceiver," + "action = {}", action);

        // Any other action is only logged and then ignored.
        if (TextUtils.equals(action, "com.galdarix.uhome.uplus.message.intent.NEW_MESSAGE")) {
            String str = intent.getStringExtra("MESSAGE");
            UpPushMessage upPushMessage = null;
            try {
                upPushMessage = UpPushMessage.build(str);
                if (!isAccept(upPushMessage)) {
                    return;
                }
                new UpResourceUpgradePushTask(context, upPushMessage).execute();
            } catch (Exception e) {
                UPlusKitLog.logger().warn("pushEventReceiver parse msg error:" + e);
            }
        }
    }


    private boolean isAccept(UpPushMessage msg) {
        // Each link of the body, extData and api chain is checked, so a partial message is
        // rejected instead of throwing.
        if (msg == null || msg.getBody() == null || msg.getBody().getExtData() == null || msg.getBody().getExtData().getApi() == null) {
            return false;
        } else {
            return PushEventReceiver.RESOURCE_UPDATE.equals(msg.getBody().getExtData().getApi().getApiType());
        }
    }

}
