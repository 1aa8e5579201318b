/*
 * Handles goToPageForVDN. It reads url from the request and either reports an invalid-parameter
 * result, or asks the provider to open the page and reports success right away.
 */
package com.galdarix.uhome.uplus.plugin.upvdnplugin.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upvdnplugin.UpVdnPluginManager;
import com.galdarix.uhome.uplus.plugin.upvdnplugin.log.UpVdnPluginLog;

import org.json.JSONObject;

/**
 * @Description 跳转页面
 */
public class UpGoToPageAction extends UpVdnPluginAction {
    public static final String ACTION_NAME = "goToPageForVDN";

    public UpGoToPageAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(String action, JSONObject jsonData, Activity activity) {
        super.execute(action, jsonData, activity);
        UpVdnPluginLog.logger().debug("UpGoToPageAction execute arguments is {}", jsonData);
        // url falls back to null when the key is absent, and isBlank decides which path runs.
        String url = jsonData.optString("url", null);
        if (UpBaseHelper.isBlank(url)) {
            UpVdnPluginLog.logger().debug("UpGoToPageAction url is empty invoke failure result");
            // The failure message embeds the whole request JSON, as in 参数无效({...}), under code
            // 000001.
            invokeUrlEmptyResult(jsonData.toString());
        } else {
            UpVdnPluginManager.getInstance().getVdnProvider().goToPage(url);
            UpVdnPluginLog.logger().debug("UpGoToPageAction invoke success result");
            // Success is sent as soon as goToPage returns, with null data.
            invokeSuccessResult(null);
        }
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
