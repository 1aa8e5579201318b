/*
 * EventHandlerManagerImpl.sendEvent calls this with the event's text and the shared provider.
 */
package com.galdarix.uhome.uplus.foundation.event;

import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;

public interface EventHandler {
    void handler(String eventText, UpUserDomainProvider provider);
}
