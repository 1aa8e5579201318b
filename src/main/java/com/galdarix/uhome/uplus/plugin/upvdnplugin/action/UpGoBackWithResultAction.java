/*
 * Handles the goBackWithResultForVDN call. It turns the caller's result into a Bundle, passes it
 * to the provider's goBackWithResult, then reports success. Native-origin results are parsed as
 * JSON into string entries. Anything else, or native text that fails to parse, is stored whole
 * under resultFromH5.
 */
package com.galdarix.uhome.uplus.plugin.upvdnplugin.action;

import android.app.Activity;
import android.os.Bundle;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upvdnplugin.UpVdnPluginManager;
import com.galdarix.uhome.uplus.plugin.upvdnplugin.log.UpVdnPluginLog;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UpGoBackWithResultAction extends UpVdnPluginAction {
    public static final String ACTION_NAME = "goBackWithResultForVDN";

    public UpGoBackWithResultAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(String action, JSONObject jsonData, Activity activity) {
        super.execute(action, jsonData, activity);
        UpVdnPluginLog.logger().debug("UpGoBackWithResultAction execute arguments is {}", jsonData);
        // An absent result stays null. isOriginNativeData defaults to false when missing, so the
        // H5 path is the default.
        String result = jsonData.optString("result", null);
        boolean isOriginNative = jsonData.optBoolean("isOriginNativeData");
        Bundle bundle = new Bundle();
        if (isOriginNative) {
            //如果是原生的传过来的数据，则直接解析
            bundle = convertToBundle(result);
        } else {
            // Example: with the flag false, a result of abc yields the single entry resultFromH5 =
            // abc.
            bundle.putString("resultFromH5", result);
        }
        UpVdnPluginManager.getInstance().getVdnProvider().goBackWithResult(bundle);
        UpVdnPluginLog.logger().debug("UpGoBackWithResultAction invoke success result");
        invokeSuccessResult(null);
    }

    /**
     * Any exception while parsing falls back to the same resultFromH5 wrapping as the H5 path, so
     * going back still proceeds.
     */
    private Bundle convertToBundle(String result) {
        JSONObject json = new JSONObject();
        Bundle bundle = new Bundle();
        try {
            json = new JSONObject(result);
            bundle = jsonToBundle(json);
        } catch (Exception e) {
            UpVdnPluginLog.logger().error("goBackWithResultForVDN json parse err:{}", e);
            bundle.putString("resultFromH5", result);
        }
        return bundle;
    }

    /**
     * Each top-level value is read with getString and stored as a String entry. A JSONException
     * here propagates to the fallback in convertToBundle.
     */
    private Bundle jsonToBundle(JSONObject json) throws JSONException {
        Bundle bundle = new Bundle();
        Iterator iter = json.keys();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            String value = json.getString(key);
            bundle.putString(key, value);
        }
        return bundle;
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
