/*
 * Contract for delivering push data and decoding its raw payload.
 */
package com.galdarix.uhome.uppush.dispatcher;

import com.galdarix.uhome.uppush.data.PushData;

/**
 * 负责发送广播给对应的处理器
 */
public interface BroadcastSender {

    void sendBroadcastMessage(PushData pushData);

    String decodeBase64(String mess) throws Exception;
}
