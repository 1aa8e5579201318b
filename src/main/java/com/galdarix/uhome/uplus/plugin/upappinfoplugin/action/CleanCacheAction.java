/*
 * Clears the application cache when the plugin platform requests it, deleting files, and reports
 * success only once the cache helper's callback fires. The result carries no data.
 */
package com.galdarix.uhome.uplus.plugin.upappinfoplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.cachemanage.ICleanCacheCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upappinfoplugin.UpAppInfoPluginManager;

import org.json.JSONObject;

/**
 * describe:清空应用缓存
 */

public class CleanCacheAction extends UpAppInfoPluginAction {

    public static final String ACTION = "cleanCacheForAppInfo";

    public CleanCacheAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject jsonObject, Activity activity) {
        super.execute(action, jsonObject, activity);
        // Passes true for isDeleteFile. The success result is sent from the callback, so if the
        // helper never calls onCleanCacheFinish, no result is sent at all.
        UpAppInfoPluginManager.getInstance().getiProvider().cleanApplicationCache(activity, true, new ICleanCacheCallBack() {
            @Override
            public void onCleanCacheFinish() {
                invokeSuccessResult(null);
            }
        });
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
