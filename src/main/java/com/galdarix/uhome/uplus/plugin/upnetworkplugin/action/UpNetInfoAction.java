/*
 * Answers a request for details of the current connection with a JSON object holding type, ip,
 * cellType, mac and ssid. It reads an UpNetworkInfo from UpPluginNetworkHelper and fills the
 * fields that don't apply to the connection type with empty strings, so a success result carries
 * all five keys.
 */
package com.galdarix.uhome.uplus.plugin.upnetworkplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.UpPluginNetworkHelper;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.model.UpNetworkInfo;

import org.json.JSONObject;

public class UpNetInfoAction extends UpNetworkPluginAction {
    private static final String TAG = UpNetInfoAction.class.getSimpleName();

    public static final String ACTION = "getNetworkInfoForNetwork";

    /**
     * Matched as a substring against the reported SSID; an SSID containing it is replaced by an
     * empty string.
     */
    private static final String UNKNOWN_SSID = "unknown ssid";

    public UpNetInfoAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String uri, JSONObject params, Activity activity) {
        super.execute(uri, params, activity);

        // Any exception here, including a null type reaching the switch, ends in a "000001"
        // failure result rather than a partial answer.
        try {
            UpNetworkInfo upNetwork = UpPluginNetworkHelper.getUpNetwork(activity);
            JSONObject json = new JSONObject();
            json.put("type", upNetwork.getType());
            json.put("ip", upNetwork.getIp());
            // A "cell" connection reports its cellType and blanks mac and ssid; any other type
            // blanks cellType and reports mac and ssid.
            switch (upNetwork.getType()) {
                case "cell": {
                    json.put("cellType", upNetwork.getCellType());
                    json.put("mac", "");
                    json.put("ssid", "");
                    break;
                }
                default: {
                    json.put("cellType", "");
                    String mac = upNetwork.getMac();
                    if (mac == null) {
                        mac = "";
                    }
                    json.put("mac", mac);

                    String ssid = upNetwork.getSsid();
                    // For example "<unknown ssid>" contains the marker and becomes ""; the null
                    // check below covers a missing SSID.
                    if (!TextUtils.isEmpty(ssid) && ssid.contains(UNKNOWN_SSID)) {
                        ssid = "";
                    }
                    if (ssid == null) {
                        ssid = "";
                    }
                    json.put("ssid", ssid);
                }
            }
            onResult(createSuccessResult("获取当前连接的网络信息成功", json));
        } catch (Exception e) {
            invokeFailResult("获取当前连接的网络信息失败", null);
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
