/*
 * Reports whether Wi-Fi auto download is on by asking the manager's UpgradeApi and sending the
 * boolean back as the extra data of a success result.
 */
package com.galdarix.uhome.uplus.upgradeplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.upgradeplugin.UpPluginUpgradeManager;

import org.json.JSONObject;

public class GetWifiAutoDownloadAction extends UpgradePluginAction {

    public static final String ACTION = "isWifiAutoDownloadForUpgrade";

    public GetWifiAutoDownloadAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String serviceName, JSONObject args, Activity context) {
        super.execute(serviceName, args, context);
        boolean wifiAutoDownload = UpPluginUpgradeManager.getInstance().getUpgradeApi().isWifiAutoDownload();
        // The reply is sent before execute returns; no callback is involved.
        onResult(createSuccessResult(wifiAutoDownload));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
