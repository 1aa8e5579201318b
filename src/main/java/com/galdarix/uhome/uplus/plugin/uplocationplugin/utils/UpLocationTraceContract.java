/*
 * Receiver for each location tracking event: a type plus a JSON payload.
 */
package com.galdarix.uhome.uplus.plugin.uplocationplugin.utils;

import org.json.JSONObject;

public interface UpLocationTraceContract {
    void upLocationGioTracePresenterWithType(String type, JSONObject json);
}
