/*
 * Lists the string child nodes stored under the path in "storageName" and returns them as a JSON
 * array in a success result. An empty path gives a parameter failure. A failure to convert the
 * nodes to JSON gives an execute failure instead.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.UpPluginStorageManager;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.util.ConvertUtil;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.util.UpStoragePluginLogger;
import com.galdarix.uhome.uplus.storage.node.UpStringNode;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpGetStringSubNodesAction extends UpStoragePluginAction {
    public static final String ACTION = "getStringSubNodesForStorage";

    public UpGetStringSubNodesAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String actionName, JSONObject arguments, Activity activity) {
        super.execute(actionName, arguments, activity);

        // The path is read directly with an empty-string fallback rather than through getKey.
        // Subclasses that override getKey therefore do not change the field used here.
        String path = arguments.optString("storageName", "");
        if (TextUtils.isEmpty(path)) {
            invokeParameterFailureResult(arguments);
            return;
        }

        List<UpStringNode> values = UpPluginStorageManager.getInstance().getStorage().getStringSubNodes(path);
        // Only the conversion step can throw JSONException here. That case is reported as an
        // execute failure, because the input itself was valid.
        try {
            JSONArray resultArray = ConvertUtil.convertListToJsonArray(values);
            JSONObject result = createSuccessResult(resultArray);
            onResult(result);
        } catch (JSONException e) {
            // The error is logged before the failure result, so the cause stays visible even
            // though the caller only sees the arguments echoed back.
            UpStoragePluginLogger.logger().error("UpGetStringSubNodesAction decode json error " + e.toString());
            invokeExecuteFailureResult(arguments);
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
