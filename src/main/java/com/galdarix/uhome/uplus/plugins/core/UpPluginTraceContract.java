/*
 * Two callbacks that UpPluginTrace forwards to, one with an event id alone and one with JSON
 * attributes.
 */
package com.galdarix.uhome.uplus.plugins.core;

import org.json.JSONObject;

/**
 * Where the H5 plugins' GrowingIO events go; the app sets it with
 * UpPluginTrace.setUpPluginTraceContract.
 */
public interface UpPluginTraceContract {

    void upPluginGioTracePresenter(String eventId);

    void upPluginGioTracePresenterWithType(String eventId, JSONObject json);
}
