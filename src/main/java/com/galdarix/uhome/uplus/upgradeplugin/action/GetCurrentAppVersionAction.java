/*
 * Answers a plugin call with the current app version string, read from the manager's UpgradeApi
 * and returned as the extra data of a success result.
 */
package com.galdarix.uhome.uplus.upgradeplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.upgradeplugin.UpPluginUpgradeManager;

import org.json.JSONObject;

public class GetCurrentAppVersionAction extends UpgradePluginAction {

    public static final String ACTION = "getCurrentAppVersionForUpgrade";

    public GetCurrentAppVersionAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String serviceName, JSONObject args, Activity context) {
        super.execute(serviceName, args, context);
        // The API is looked up on each call, so a replacement set on the manager is used here.
        String currentVersion = UpPluginUpgradeManager.getInstance().getUpgradeApi().getCurrentVersion();
        onResult(createSuccessResult(currentVersion));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
