/*
 * Contract for routing one push through a given sender.
 */
package com.galdarix.uhome.uppush.dispatcher;

import com.galdarix.uhome.uppush.data.PushData;

public interface DispatchInterface {
  void dispatch(PushData pushData,BroadcastSender broadcastSender);
}
