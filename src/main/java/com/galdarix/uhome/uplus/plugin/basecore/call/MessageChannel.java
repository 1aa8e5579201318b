/*
 * Outbound channel through which CallMethodHelper forwards each listener change object unchanged.
 */
package com.galdarix.uhome.uplus.plugin.basecore.call;

public interface MessageChannel {

    <Data> void sendMessage(Data data);

}
