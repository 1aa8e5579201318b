/*
 * No-op EventTraceProvider: both trace overloads discard the event key and parameters, so nothing
 * is reported.
 */
package com.galdarix.uhome.uplus.upgrade.provider;

import java.util.Map;

public class SimpleEventTraceProvider implements EventTraceProvider {
    @Override
    public void trace(String eventKey) {

    }

    @Override
    public void trace(String eventKey, Map<String, Object> params) {

    }
}
