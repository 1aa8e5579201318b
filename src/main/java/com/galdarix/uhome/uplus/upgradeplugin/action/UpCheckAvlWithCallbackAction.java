/*
 * Starts an available-version check for the user id in the arguments, and answers the plugin call
 * only when the UpgradeApi reports back through VersionCallBack.
 */
package com.galdarix.uhome.uplus.upgradeplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.upgrade.provider.VersionCallBack;
import com.galdarix.uhome.uplus.upgradeplugin.UpPluginUpgradeManager;

import org.json.JSONObject;

public class UpCheckAvlWithCallbackAction extends UpgradePluginAction implements VersionCallBack {

    public static final String ACTION = "checkAvailableVersionWithCallbackForUpgrade";

    public UpCheckAvlWithCallbackAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String serviceName, JSONObject args, Activity context) {
        super.execute(serviceName, args, context);
        String userId = JsonUtil.optString(args, "userId");
        // Passes this action as the callback, and execute sends no reply itself; if callBack never
        // runs, the caller gets no result.
        UpPluginUpgradeManager.getInstance().getUpgradeApi().checkServiceAvailableVersion(userId, this);
    }

    @Override
    public void callBack(boolean isNeedUpgrade) {
        // The boolean from the check is sent as the extra data of the success result.
        onResult(createSuccessResult(isNeedUpgrade));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
