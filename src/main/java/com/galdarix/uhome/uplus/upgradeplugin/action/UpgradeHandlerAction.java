/*
 * Triggers an upgrade through the manager's UpgradeApi and answers the plugin call with a success
 * result that carries no data.
 */
package com.galdarix.uhome.uplus.upgradeplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.upgradeplugin.UpPluginUpgradeManager;

import org.json.JSONObject;

public class UpgradeHandlerAction extends UpgradePluginAction {

    public static final String ACTION = "upgradeForUpgrade";

    public UpgradeHandlerAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String serviceName, JSONObject args, Activity context) {
        super.execute(serviceName, args, context);
        UpPluginUpgradeManager.getInstance().getUpgradeApi().upgrade();
        // Sent once upgrade() returns; it carries no data about the upgrade's outcome.
        onResult(createSuccessResult(null));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
