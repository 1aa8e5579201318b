/*
 * Reports a tracking event name together with its JSON trace data.
 */
package com.galdarix.uhome.uplus.plugin.upshareplugin.provider;

import org.json.JSONObject;

public interface ShareGrowingIOInterface {

    void track(String event, JSONObject traceData);
}
