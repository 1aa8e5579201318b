/*
 * Fetches the latest installed info for a resource given by type and name and replies with it at
 * once. The type must pass the helper's common-type check and the name must not be blank;
 * otherwise the call ends in the illegal-argument reply.
 */
package com.galdarix.uhome.uplus.upresourceplugin.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.upresourceplugin.UpPluginResourceManager;
import com.galdarix.uhome.uplus.upresourceplugin.util.UpResourcePluginHelper;

import org.json.JSONObject;

public class UpGetLatestInstallInfoAction extends UpResourcePluginAction {
    public static final String ACTION = "getLatestInstalledInfoForResource";

    public UpGetLatestInstallInfoAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject args, Activity activity) {
        super.execute(action, args, activity);
        String name = JsonUtil.optString(args, "name");
        String type = JsonUtil.optString(args, "type");

        if (UpResourcePluginHelper.isInvalidCommonType(type) || UpBaseHelper.isBlank(name)) {
            invokeIllegalArgument();
        } else {
            // Asks for the newest installed entry rather than the newest known one, and passes the
            // result, without a null check, to the single-info success reply.
            UpResourceInfo latestInstallInfo = UpPluginResourceManager.getInstance()
                    .getResourceManager()
                    .getLatestInstalledInfo(UpResourceType.fromText(type), name);
            invokeResInfoSuccess(latestInstallInfo);
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
