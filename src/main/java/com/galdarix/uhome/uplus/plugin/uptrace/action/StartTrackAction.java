/*
 * Starts a trace event on request, the mirror of FinishTrackAction: eventId is required, extraInfo
 * is optional, and a success result follows the startTrack call.
 */
package com.galdarix.uhome.uplus.plugin.uptrace.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.uptrace.util.JsonKeys;
import com.galdarix.uhome.uplus.plugin.uptrace.util.ParamsHelper;
import com.galdarix.uhome.uplus.uptrace.UpTraceManager;

import java.util.Map;

import org.json.JSONObject;

/**
 * startTrack方法对应的action
 */
public class StartTrackAction extends TracePluginBaseAction {
    public StartTrackAction( PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    /**
     * UpTracePluginManager.init registers this action under this name.
     */
    public static final String ACTION = "startTrackForUpTrace";

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void execute(UpTraceManager upTraceManager, JSONObject argument) {
        String eventId = JsonUtil.optString(argument, JsonKeys.EVENT_ID);
        // A null or empty eventId fails with the argument JSON in the message and never reaches
        // startTrack.
        if (eventId == null || eventId.isEmpty()) {
            invokeIllegalArgument(argument);
            return;
        }

        // extraInfo picks the overload: a readable object passes its string pairs, and anything
        // else calls startTrack(eventId) alone.
        Map<String, String> extraInfo = ParamsHelper.optMap(argument, JsonKeys.EXTRA_INFO);
        if (extraInfo != null) {
            upTraceManager.startTrack(eventId, extraInfo);
        } else {
            upTraceManager.startTrack(eventId);
        }

        onResult(createSuccessResult(null));
    }
}
