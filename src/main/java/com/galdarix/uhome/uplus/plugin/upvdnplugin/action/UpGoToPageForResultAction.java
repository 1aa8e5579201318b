/*
 * Handles goToPageForResultForVDN. After checking url, it opens the page through the provider and
 * reports success only when the page result arrives. The result Bundle is converted entry by entry
 * into a JSONObject, which becomes the success data.
 */
package com.galdarix.uhome.uplus.plugin.upvdnplugin.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upvdnplugin.UpVdnPluginManager;
import com.galdarix.uhome.uplus.plugin.upvdnplugin.log.UpVdnPluginLog;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 跳转并返回数据
 */
public class UpGoToPageForResultAction extends UpVdnPluginAction {
    public static final String ACTION_NAME = "goToPageForResultForVDN";

    public UpGoToPageForResultAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(String action, JSONObject jsonData, Activity activity) {
        super.execute(action, jsonData, activity);
        UpVdnPluginLog.logger().debug("UpGoToPageForResultAction execute arguments is {}", jsonData);
        String url = jsonData.optString("url", null);
        if (UpBaseHelper.isBlank(url)) {
            // Sends the same invalid-parameter result as UpGoToPageAction, but without a debug
            // log.
            invokeUrlEmptyResult(jsonData.toString());
        } else {
            // The listener runs later, and no result is sent here, so the caller waits until the
            // provider delivers a Bundle. That Bundle must be non-null, because keySet is called
            // on it.
            UpVdnPluginManager.getInstance().getVdnProvider().goToPageForResult(url, (bundle) -> {
                UpVdnPluginLog.logger().debug("UpGoToPageForResultAction onPageResult result is {}", bundle);
                JSONObject jsonObject = new JSONObject();
                Set<String> keys = bundle.keySet();
                for (String key : keys) {
                    try {
                        // JSONObject.wrap puts each value into a JSON-compatible form. A key whose
                        // put fails is logged and left out, while the others are kept.
                        jsonObject.put(key, JSONObject.wrap(bundle.get(key)));
                    } catch (JSONException e) {
                        UpVdnPluginLog.logger().error("UpGoToPageForResultAction cast bundle error", e);
                    }
                }
                // Success carries the converted object, so an empty Bundle yields an empty JSON
                // object as data.
                invokeSuccessResult(jsonObject);
            });
        }
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
