/*
 * Writes a float under the "storageName" key, parsing "storageValue" through getValue. Parse
 * errors and empty keys become parameter failures, and a write returning false becomes an execute
 * failure. Success carries true.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.UpPluginStorageManager;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * 设置浮点型值。
 */
public class UpPutFloatValueAction extends UpStoragePluginAction {

    public static final String ACTION = "putFloatValueForStorage";

    public UpPutFloatValueAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String actionName, JSONObject arguments, Activity activity) {
        super.execute(actionName, arguments, activity);

        float value;
        try {
            // Any exception from getValue, including those of overriding subclasses, is turned
            // into a parameter failure here.
            value = getValue(arguments);
        } catch (Exception e) {
            invokeParameterFailureResult(arguments);
            return;
        }

        final String name = getKey(arguments);
        if (TextUtils.isEmpty(name)) {
            invokeParameterFailureResult(arguments);
            return;
        }

        boolean putResult = UpPluginStorageManager.getInstance().getStorage().putFloatValue(name, value);
        if (putResult) {
            onResult(createSuccessResult(putResult));
        } else {
            invokeExecuteFailureResult(arguments);
        }
    }

    /**
     * The text is parsed as a double first, then narrowed through BigDecimal to the nearest float.
     * For example, "0.1" becomes the double 0.1 and then 0.1f. new BigDecimal rejects NaN and
     * infinities with NumberFormatException, so "NaN" fails here though the double action accepts
     * it. Finite values beyond float range come out as infinity from floatValue.
     */
    protected float getValue(JSONObject arguments) throws Exception {
        double v = Double.parseDouble(arguments.getString("storageValue"));
        BigDecimal bd = new BigDecimal(v);
        return bd.floatValue();
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
