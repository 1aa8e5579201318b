/*
 * Two trace calls: one with only an event name, and one that adds a raw Map of variables.
 */
package com.galdarix.uhome.uppush.trace;

import java.util.Map;

/**
 * Sends the push library's trace events to the app's event trace.
 */
public interface TraceDelegate {

    void traceEvent(String eventName);

    void traceEventWithVariable(String eventName, Map variables);
}
