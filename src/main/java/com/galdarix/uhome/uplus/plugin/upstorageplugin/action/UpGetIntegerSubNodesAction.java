/*
 * Returns the integer sub-nodes under a storage name as a JSON array, sorted ascending or
 * descending. The name is read from "storageName" and the order from "orderedType", with "0" as
 * the default order. An empty name or an order that isOrderTypeInRange does not accept gives a
 * parameter failure before storage is queried. The list from getIntSubNodes is converted by
 * ConvertUtil, and a JSONException there becomes an execution failure.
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

public class UpGetIntegerSubNodesAction extends UpStoragePluginAction {
    public static final String ACTION = "getIntegerSubNodesForStorage";

    public UpGetIntegerSubNodesAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String eventName, JSONObject eventMsg, Activity activity) {
        super.execute(eventName, eventMsg, activity);
        String key = eventMsg.optString("storageName", "");
        String order = eventMsg.optString("orderedType", "0");
        // ASC here is overwritten by the branch below or never used, because the else branch
        // returns.
        UpOrderedType orderType = UpOrderedType.ASC;
        UpStoragePluginLogger.logger().debug("UpGetIntegerSubNodesAction , name = " + key + " order = " + order);
        if (!TextUtils.isEmpty(key) && isOrderTypeInRange(order)) {
            // Only "0" gives ASC; every other value that passes isOrderTypeInRange gives DESC.
            orderType = TextUtils.equals(order, "0") ? UpOrderedType.ASC : UpOrderedType.DESC;
        } else {
            invokeParameterFailureResult(eventMsg);
            return;
        }
        try {
            onResult(createSuccessResult(ConvertUtil.convertListToJsonArray(
                    UpPluginStorageManager.getInstance().getStorage().getIntSubNodes(key, orderType))));
        } catch (JSONException e) {
            // The conversion error is logged and reported as an execution failure.
            UpStoragePluginLogger.logger().error("UpGetIntegerSubNodesAction decode json error " + e.toString());
            invokeExecuteFailureResult(eventMsg);
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
