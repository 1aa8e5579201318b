/*
 * Marks the end of cold boot on the trace manager and replies with success; it reads no arguments.
 */
package com.galdarix.uhome.uplus.plugin.uptrace.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.uptrace.UpTraceManager;

import org.json.JSONObject;

public class TrackFinishColdBootAction extends TracePluginBaseAction {

    public TrackFinishColdBootAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    public static final String ACTION = "trackFinishColdBootForUpTrace";

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void execute(UpTraceManager upTraceManager, JSONObject argument) {
        // argument is ignored, so any payload, even null, reaches this call.
        upTraceManager.trackFinishColdBoot();

        onResult(createSuccessResult(null));
    }
}
