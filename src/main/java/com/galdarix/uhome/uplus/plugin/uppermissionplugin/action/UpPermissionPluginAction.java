/*
 * Base class for the permission plugin actions: it records the plugin platform at construction and
 * gives subclasses one way to report results. Success always carries code "000000", while failure
 * codes go through convertCode first. getPermissionPluginRequest turns a JSON permission list into
 * a request, or returns null when conversion throws.
 */
package com.galdarix.uhome.uplus.plugin.uppermissionplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.uppermissionplugin.log.UpPermissionPluginLog;
import com.galdarix.uhome.uplus.plugin.uppermissionplugin.model.PermissionPluginRequest;
import com.galdarix.uhome.uplus.plugin.uppermissionplugin.util.PermissionConvert;

import org.json.JSONArray;

public abstract class UpPermissionPluginAction extends UpPluginAction {

    public UpPermissionPluginAction(PluginPlatform pluginPlatform) {
        // Subclasses read this back with getPluginPlatform to choose between the Flutter and H5
        // result shapes.
        setPluginPlatform(pluginPlatform);
    }

    protected void invokeSuccessResult(Object result) {
        onResult(ResultUtil.createJsonResult(
                "000000", "\u6267\u884c\u6210\u529f", result));
    }

    /**
     * The code first passes through convertCode, so callers can hand over provider codes of any
     * length.
     */
    protected void invokeFailureResult(String code, String msg) {
        onResult(ResultUtil.createJsonResult(
                convertCode(code), msg, null));
    }

    protected PermissionPluginRequest getPermissionPluginRequest(JSONArray array) {

        try {
            return PermissionConvert.getInstance().convertPermissionRequest(array);
        } catch (Exception e) {
            UpPermissionPluginLog.logger().error("UpQueryPermission convert error", e);

            // Callers treat null as an invalid parameter and report failure code "000001".
            return null;
        }

    }

    private String convertCode(String code) {

        // A six-character code is returned unchanged; every other code, for example the provider
        // code "10002", comes out as "000001".
        if (code.length() == 6) {
            return code;
        }

        String newCode = "000001";
        switch (code) {
            case "10000":

                break;
            case "10001":

                break;
            case "10002":

                break;
            case "10003":

                break;
            case "10004":

                break;

        }

        return newCode;
    }
}
