/*
 * Starts a full-version check through the manager's UpgradeApi and tells it whether to show UI. It
 * then replies to the plugin call from the VersionCallBack, saying whether an upgrade is needed.
 */
package com.galdarix.uhome.uplus.upgradeplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.Log;
import com.galdarix.uhome.uplus.upgrade.provider.VersionCallBack;
import com.galdarix.uhome.uplus.upgradeplugin.UpPluginUpgradeManager;

import org.json.JSONObject;

public class UpCheckFullVersionAction extends UpgradePluginAction implements VersionCallBack {

    public static final String ACTION = "checkFullVersionForUpgrade";

    public UpCheckFullVersionAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String serviceName, JSONObject args, Activity context) {
        super.execute(serviceName, args, context);
        // Read from the showUI key and logged before the check starts, so the chosen mode can be
        // seen in the log.
        boolean showUi = JsonUtil.optBoolean(args, "showUI");
        Log.logger().info("checkFullVersionForUpgrade showUI= {}", showUi);
        // No reply is sent here; callBack sends it.
        UpPluginUpgradeManager.getInstance().getUpgradeApi().checkServiceFullVersion(showUi, this);
    }

    @Override
    public void callBack(boolean isNeedUpgrade) {
        onResult(createSuccessResult(isNeedUpgrade));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
