/*
 * Routes each incoming push: it decodes the payload with the sender, lets the configured
 * interceptors claim it, and broadcasts it through the sender only when listInterceptor reports it
 * was not intercepted.
 */
package com.galdarix.uhome.uppush.dispatcher;

import com.galdarix.uhome.uppush.Log;
import com.galdarix.uhome.uppush.Settings;
import com.galdarix.uhome.uppush.data.PushData;

public class MessageDispatcher implements DispatchInterface {

    @Override
    public void dispatch(PushData pushData, BroadcastSender broadcastSender) {
        if (pushData == null || pushData.getMessage() == null) {
            Log.logger().error("dispatch msg pushData : {}", pushData);
            return;
        }
        if (broadcastSender == null) {
            Log.logger().error("dispatch msg sender is null");
            return;
        }
        // decode message
        try {
            String msg = broadcastSender.decodeBase64(pushData.getMessage());
            Log.logger().info("payload:" + msg);
            pushData.setMessage(msg);
        } catch (Exception e) {
            // A failed decode keeps the message as received, and dispatch still goes on.
            Log.logger().error("parse base64 message error");
        }
        //消息拦截
        boolean intercepted = Settings.getInstance().listInterceptor((interceptor) -> interceptor.intercept(pushData) && interceptor.process(pushData));
        if (!intercepted) {
            broadcastSender.sendBroadcastMessage(pushData);
        }
    }
}
