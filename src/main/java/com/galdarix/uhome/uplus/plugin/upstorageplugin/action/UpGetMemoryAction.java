/*
 * Reads a temporary in-memory string for the name in "key" and returns it wrapped as {"value":
 * ...}. The caller may pass a fallback in "defaultValue". An empty key gives a parameter failure.
 * Flutter callers receive the wrapper serialised as a JSON string, while other platforms receive
 * the JSONObject itself.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.UpPluginStorageManager;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.util.UpStoragePluginLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class UpGetMemoryAction extends UpStoragePluginAction {
    public static final String ACTION = "getTemporaryStorageForStorage";

    public UpGetMemoryAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String actionName, JSONObject arguments, Activity activity) {
        super.execute(actionName, arguments, activity);

        final String name = getKey(arguments);
        if (TextUtils.isEmpty(name)) {
            invokeParameterFailureResult(arguments);
        } else {
            // Using null as the fallback means an absent "defaultValue" passes null to
            // getMemoryString rather than an empty string.
            String defValue = arguments.optString("defaultValue", null);
            String resultString = UpPluginStorageManager.getInstance().getStorage().getMemoryString(name,defValue);
            JSONObject value = new JSONObject();

            try {
                // org.json's put removes the key when the value is null, so a null lookup result
                // produces "{}" instead of a "value" entry.
                value.put("value", resultString);
            } catch (JSONException e) {
                UpStoragePluginLogger.logger().error("UpGetMemoryAction json error " + e.toString());
            }

            // Only the payload's shape depends on the platform; the content is the same either
            // way.
            if (getPluginPlatform() == PluginPlatform.Flutter) {
                onResult(createSuccessResult(value.toString()));
            } else {
                onResult(createSuccessResult(value));
            }
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    /**
     * The memory actions take their key from "key", not the "storageName" field the base class
     * reads.
     */
    @Override
    protected String getKey(JSONObject arguments){
        return JsonUtil.optString(arguments, "key");
    }

}
