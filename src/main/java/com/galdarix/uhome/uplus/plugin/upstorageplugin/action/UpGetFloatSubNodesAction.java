/*
 * Returns the float sub-nodes under a storage name as a JSON array in the requested order. The
 * name comes from "storageName" and the order from "orderedType", which defaults to "0" when
 * absent. An empty name or an order that isOrderTypeInRange rejects ends in a parameter failure.
 * Otherwise getFloatSubNodes is called with the chosen order, and ConvertUtil turns its list into
 * the JSON array returned as success.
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

public class UpGetFloatSubNodesAction extends UpStoragePluginAction {
    public static final String ACTION = "getFloatSubNodesForStorage";

    public UpGetFloatSubNodesAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String eventName, JSONObject eventMsg, Activity activity) {
        super.execute(eventName, eventMsg, activity);
        String key = eventMsg.optString("storageName", "");
        String order = eventMsg.optString("orderedType", "0");
        // Start value only; the check below either replaces it or returns with a failure.
        UpOrderedType orderType = UpOrderedType.ASC;
        UpStoragePluginLogger.logger().debug("getFloatSubNodesForStorage , name = " + key + " order = " + order);
        if (!TextUtils.isEmpty(key) && isOrderTypeInRange(order)) {
            // "0" selects ascending; any other accepted value, such as "1" if isOrderTypeInRange
            // allows it, selects descending.
            orderType = TextUtils.equals(order, "0") ? UpOrderedType.ASC : UpOrderedType.DESC;
        } else {
            invokeParameterFailureResult(eventMsg);
            return;
        }

        try {
            onResult(createSuccessResult(ConvertUtil.convertListToJsonArray(
                    UpPluginStorageManager.getInstance().getStorage().getFloatSubNodes(key, orderType))));
        } catch (JSONException e) {
            // A JSONException from ConvertUtil is logged and mapped to an execution failure.
            UpStoragePluginLogger.logger().error("UpGetFloatSubNodesAction decode json error " + e.toString());
            invokeExecuteFailureResult(eventMsg);
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
