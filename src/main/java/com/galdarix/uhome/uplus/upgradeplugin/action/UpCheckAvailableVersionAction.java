/*
 * Starts an available-version check through the manager's UpgradeApi for the user id given in the
 * call's arguments.
 */
package com.galdarix.uhome.uplus.upgradeplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.upgradeplugin.UpPluginUpgradeManager;

import org.json.JSONObject;

public class UpCheckAvailableVersionAction extends UpgradePluginAction {

    public static final String ACTION = "checkAvailableVersionForUpgrade";

    public UpCheckAvailableVersionAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String serviceName, JSONObject args, Activity context) {
        super.execute(serviceName, args, context);
        String userId = JsonUtil.optString(args, "userId");
        UpPluginUpgradeManager.getInstance().getUpgradeApi().checkServiceAvailableVersion(userId);
        // Success is sent right after the check is started, without waiting for its outcome, so
        // this reply says nothing about whether an upgrade is needed.
        onResult(createSuccessResult(null));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
