/*
 * Reads one float from storage by key. The request's "storageValue" arrives as a double and is
 * narrowed to a float before it is passed as the default to getFloatValue. The stored or default
 * float is returned as the success value.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.UpPluginStorageManager;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.util.UpStoragePluginLogger;

import java.math.BigDecimal;

import org.json.JSONObject;

public class UpGetFloatValueAction extends UpStoragePluginAction {
    public static final String ACTION = "getFloatValueForStorage";

    public UpGetFloatValueAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String eventName, JSONObject eventMsg, Activity activity) {
        super.execute(eventName, eventMsg, activity);
        String key = getKey(eventMsg);
        double tmpValue = JsonUtil.optDouble(eventMsg, "storageValue");
        // The BigDecimal holds the exact binary value of the double, and floatValue rounds it to a
        // float: a default of 0.1 becomes 0.1f. This constructor throws NumberFormatException for
        // NaN or infinite doubles, and values beyond float range become infinity.
        BigDecimal bg = new BigDecimal(tmpValue);
        float defaultValue = bg.floatValue();
        UpStoragePluginLogger.logger().debug("UpGetFloatValueAction name=" + key + ",defaultValue=" + defaultValue);
        if (TextUtils.isEmpty(key)) {
            invokeParameterFailureResult(eventMsg);
            return;
        }
        float result = UpPluginStorageManager.getInstance().getStorage().getFloatValue(key, defaultValue);
        // The float goes back unchanged on every platform.
        onResult(createSuccessResult(result));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
