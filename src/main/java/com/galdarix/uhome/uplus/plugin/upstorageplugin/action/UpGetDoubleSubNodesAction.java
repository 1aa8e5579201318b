/*
 * Returns the double sub-nodes under a storage name as a JSON array, sorted ascending or
 * descending. "storageName" and "orderedType" are read from the request, with "orderedType"
 * defaulting to "0". An empty name, or an order that isOrderTypeInRange rejects, is a parameter
 * failure. The list from storage is converted by ConvertUtil, and a conversion error becomes an
 * execution failure.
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

public class UpGetDoubleSubNodesAction extends UpStoragePluginAction {
    public static final String ACTION = "getDoubleSubNodesForStorage";

    public UpGetDoubleSubNodesAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String eventName, JSONObject eventMsg, Activity activity) {
        super.execute(eventName, eventMsg, activity);
        String key = eventMsg.optString("storageName", "");
        String order = eventMsg.optString("orderedType", "0");
        // ASC is only a starting value: the branch below either overwrites it or returns.
        UpOrderedType orderType = UpOrderedType.ASC;
        UpStoragePluginLogger.logger().debug("UpGetDoubleSubNodesAction , name = " + key + " order = " + order);
        if (!TextUtils.isEmpty(key) && isOrderTypeInRange(order)) {
            // "0" maps to ASC and any other value accepted by isOrderTypeInRange maps to DESC. A
            // request without "orderedType" gets "0" and so ASC.
            orderType = TextUtils.equals(order, "0") ? UpOrderedType.ASC : UpOrderedType.DESC;
        } else {
            invokeParameterFailureResult(eventMsg);
            return;
        }
        try {
            onResult(createSuccessResult(ConvertUtil.convertListToJsonArray(
                    UpPluginStorageManager.getInstance().getStorage().getDoubleSubNodes(key, orderType))));
        } catch (JSONException e) {
            // The conversion error is logged and reported as an execution failure instead of a
            // partial result.
            UpStoragePluginLogger.logger().error("UpGetDoubleSubNodesAction decode json error " + e.toString());
            invokeExecuteFailureResult(eventMsg);
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
