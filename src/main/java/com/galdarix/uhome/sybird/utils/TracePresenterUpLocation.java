/*
 * Adapts the location plugin's trace contract to UpMainTraceUtil, passing the JSON through the
 * overload that turns its top-level keys into attributes.
 */
package com.galdarix.uhome.sybird.utils;

import com.galdarix.uhome.uplus.plugin.uplocationplugin.utils.UpLocationTraceContract;

import org.json.JSONObject;

/**
 * Location plugin events go to the app's event trace; the event type is the event id.
 */
public class TracePresenterUpLocation implements UpLocationTraceContract {

    @Override
    public void upLocationGioTracePresenterWithType(String type, JSONObject json) {
        UpMainTraceUtil.trace(type, json);
    }
}
