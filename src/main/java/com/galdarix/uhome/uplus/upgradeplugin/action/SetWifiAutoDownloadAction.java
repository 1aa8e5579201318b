/*
 * Turns Wi-Fi auto download on or off from the call's arguments, passing the flag to the manager's
 * UpgradeApi and replying with a success result that carries no data.
 */
package com.galdarix.uhome.uplus.upgradeplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.upgradeplugin.UpPluginUpgradeManager;

import org.json.JSONObject;

public class SetWifiAutoDownloadAction extends UpgradePluginAction {

    public static final String ACTION = "setWifiAutoDownloadForUpgrade";

    public SetWifiAutoDownloadAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String serviceName, JSONObject args, Activity context) {
        super.execute(serviceName, args, context);
        // Reads the isWifiAutoDownload key from args; whatever JsonUtil returns for a missing key
        // is what gets passed on to the API.
        boolean isWifiAutoDownload = JsonUtil.optBoolean(args, "isWifiAutoDownload");
        UpPluginUpgradeManager.getInstance().getUpgradeApi().setWifiAutoDownload(isWifiAutoDownload);
        onResult(createSuccessResult(null));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
