/*
 * Returns the application cache size from the provider as the success payload. It does no
 * conversion, and the units are whatever the cache helper reports.
 */
package com.galdarix.uhome.uplus.plugin.upappinfoplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upappinfoplugin.UpAppInfoPluginManager;

import org.json.JSONObject;

/**
 * describe:返回应用缓存的大小
 */

public class GetCacheSizeAction extends UpAppInfoPluginAction {

    public static final String ACTION = "getCacheSizeForAppInfo";

    public GetCacheSizeAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject jsonObject, Activity activity) {
        super.execute(action, jsonObject, activity);

        // The size is computed on the calling thread before the result is sent.
        long size = UpAppInfoPluginManager.getInstance().getiProvider().getCacheSize(activity);
        invokeSuccessResult(size);
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
