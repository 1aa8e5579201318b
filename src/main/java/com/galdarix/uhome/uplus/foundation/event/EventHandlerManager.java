/*
 * Contract for sending events, keeping registered listeners, handing out copies of them, and
 * reporting whether a tracked event has been sent.
 */
package com.galdarix.uhome.uplus.foundation.event;

import com.galdarix.uhome.uplus.foundation.UpUserDomainListener;

import java.util.List;

public interface EventHandlerManager {
    void sendEvent(Event event);

    void registerListener(UpUserDomainListener listener);

    void unregisterListener(UpUserDomainListener listener);

    List<UpUserDomainListener> cloneUserDomainListeners();

    boolean isNotified(Event event);
}
