/*
 * Returns the boolean sub-nodes under a storage name as a JSON array. The name comes from
 * "storageName", and an empty name is a parameter failure. The list from storage is converted by
 * ConvertUtil before being sent as the success result. No ordering parameter is read here.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.UpPluginStorageManager;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.util.ConvertUtil;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.util.UpStoragePluginLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class UpGetBooleanSubNodesAction extends UpStoragePluginAction {
    public static final String ACTION = "getBooleanSubNodesForStorage";

    public UpGetBooleanSubNodesAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String eventName, JSONObject eventMsg, Activity activity) {
        super.execute(eventName, eventMsg, activity);
        // Read directly from "storageName" rather than through getKey; a missing field becomes ""
        // and fails the check below.
        String key = eventMsg.optString("storageName", "");
        if (TextUtils.isEmpty(key)) {
            invokeParameterFailureResult(eventMsg);
            return;
        }
        try {
            onResult(createSuccessResult(ConvertUtil.convertListToJsonArray(
                    UpPluginStorageManager.getInstance().getStorage().getBooleanSubNodes(key))));
        } catch (JSONException e) {
            // A JSONException from the conversion is logged and turned into an execution failure,
            // so the caller gets a failure result instead of no reply.
            UpStoragePluginLogger.logger().error("UpGetBooleanSubNodesAction decode json error " + e.toString());

            invokeExecuteFailureResult(eventMsg);
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
