/*
 * Returns the long sub-nodes under a storage name as a JSON array in ascending or descending
 * order. The name comes from "storageName" and the order from "orderedType", which defaults to
 * "0". An empty name or an order rejected by isOrderTypeInRange gives a parameter failure.
 * getLongSubNodes then supplies the list, which ConvertUtil turns into the JSON array sent as
 * success. A conversion error is logged and becomes an execution failure.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.UpPluginStorageManager;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.util.ConvertUtil;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.util.UpStoragePluginLogger;
import com.galdarix.uhome.uplus.storage.UpOrderedType;

import org.json.JSONException;
import org.json.JSONObject;

public class UpGetLongSubNodesAction extends UpStoragePluginAction {
    public static final String ACTION = "getLongSubNodesForStorage";
    private static final int ASC = 0;

    public UpGetLongSubNodesAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String eventName, JSONObject eventMsg, Activity activity) {
        super.execute(eventName, eventMsg, activity);
        // Read directly rather than through getKey; a missing field gives "" and fails the check
        // below.
        String key = eventMsg.optString("storageName", "");
        String order = eventMsg.optString("orderedType", "0");
        // Placeholder value only; the branch below replaces it or returns.
        UpOrderedType orderType = UpOrderedType.ASC;
        UpStoragePluginLogger.logger().debug("UpGetLongSubNodesAction , name = " + key + " order = " + order);
        if (!TextUtils.isEmpty(key) && isOrderTypeInRange(order)) {
            // "0", the default for a missing field, maps to ASC; any other accepted order maps to
            // DESC.
            orderType = TextUtils.equals(order, "0") ? UpOrderedType.ASC : UpOrderedType.DESC;
        } else {
            invokeParameterFailureResult(eventMsg);
            return;
        }
        try {
            onResult(createSuccessResult(ConvertUtil.convertListToJsonArray(
                    UpPluginStorageManager.getInstance().getStorage().getLongSubNodes(key, orderType))));
        } catch (JSONException e) {
            UpStoragePluginLogger.logger().error("UpGetLongSubNodesAction decode json error " + e.toString());
            invokeExecuteFailureResult(eventMsg);
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
