/*
 * Adapts the H5 plugin core's trace contract to UpMainTraceUtil. It forwards an id-only event, and
 * an event with JSON whose top-level keys become its attributes.
 */
package com.galdarix.uhome.sybird.utils;

import com.galdarix.uhome.uplus.plugins.core.UpPluginTraceContract;

import org.json.JSONObject;

/**
 * Plugin events (H5 plugin core) go to the app's event trace.
 */
public class TracePresenter implements UpPluginTraceContract {

    @Override
    public void upPluginGioTracePresenter(String eventId) {
        UpMainTraceUtil.trace(eventId);
    }

    @Override
    public void upPluginGioTracePresenterWithType(String eventId, JSONObject json) {
        UpMainTraceUtil.trace(eventId, json);
    }
}
