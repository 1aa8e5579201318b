/*
 * Reports whether the device is online, as judged by UpPluginNetworkHelper.isOnline for the
 * calling activity. The answer is wrapped as {"isOnline": true|false} inside a "000000" success
 * result.
 */
package com.galdarix.uhome.uplus.plugin.upnetworkplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.UpPluginNetworkHelper;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.log.Log;

import org.json.JSONObject;

public class UpOnLineAction extends UpNetworkPluginAction {
    private static final String TAG = UpOnLineAction.class.getSimpleName();

    public static final String ACTION = "isOnlineForNetwork";

    public UpOnLineAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String uri, JSONObject params, Activity activity) {
        super.execute(uri, params, activity);

        // Computed on the calling thread, unlike the ping action, which runs its check on a
        // background executor.
        boolean isOnline = UpPluginNetworkHelper.isOnline(activity);

        JSONObject jsonObject = new JSONObject();
        // A failed put is only logged, so the result is still sent, with an empty object.
        try {
            jsonObject.put("isOnline", isOnline);
        } catch (Exception e) {
            Log.logger().error(TAG + "  UpOnLineAction Exception: " + e.getMessage());
        }

        onResult(createSuccessResult(jsonObject));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
