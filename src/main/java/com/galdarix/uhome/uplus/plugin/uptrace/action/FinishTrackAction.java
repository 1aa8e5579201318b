/*
 * Ends a trace event on request: it requires an eventId, passes the optional extraInfo strings to
 * finishTrack, and replies with a success result.
 */
package com.galdarix.uhome.uplus.plugin.uptrace.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.uptrace.util.JsonKeys;
import com.galdarix.uhome.uplus.plugin.uptrace.util.ParamsHelper;
import com.galdarix.uhome.uplus.uptrace.UpTraceManager;

import java.util.Map;

import org.json.JSONObject;

public class FinishTrackAction extends TracePluginBaseAction {

    public FinishTrackAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    public static final String ACTION = "finishTrackForUpTrace";

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void execute(UpTraceManager upTraceManager, JSONObject argument) {
        String eventId = JsonUtil.optString(argument, JsonKeys.EVENT_ID);

        // A missing or empty eventId replies with the illegal-argument failure and never calls
        // finishTrack.
        if (eventId == null || eventId.isEmpty()) {
            invokeIllegalArgument(argument);
            return;
        }

        // Null when extraInfo is absent or unreadable, so {"eventId":"e1"} calls
        // finishTrack("e1"), while {"eventId":"e1","extraInfo":{"k":"v"}} passes {k=v}; an empty
        // object gives an empty map and still takes the two-argument call.
        Map<String, String> extraInfo = ParamsHelper.optMap(argument, JsonKeys.EXTRA_INFO);
        if (extraInfo != null) {
            upTraceManager.finishTrack(eventId, extraInfo);
        } else {
            upTraceManager.finishTrack(eventId);
        }

        onResult(createSuccessResult(null));
    }
}
