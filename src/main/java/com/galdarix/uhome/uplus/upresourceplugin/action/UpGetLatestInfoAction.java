/*
 * Looks up the latest known info for one resource, given by type and name, and replies
 * synchronously. An invalid type or a blank name is rejected; otherwise the manager's
 * getLatestInfo result goes straight to the base class's single-info success reply.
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

public class UpGetLatestInfoAction extends UpResourcePluginAction {
    public static final String ACTION = "getLatestInfoForResource";

    public UpGetLatestInfoAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject args, Activity activity) {
        super.execute(action, args, activity);
        String name = JsonUtil.optString(args, "name");
        String type = JsonUtil.optString(args, "type");

        // Either failure ends in the same reply. For example, a valid type with the name "   " is
        // still rejected.
        if (UpResourcePluginHelper.isInvalidCommonType(type) || UpBaseHelper.isBlank(name)) {
            invokeIllegalArgument();
        } else {
            UpResourceInfo latestInfo = UpPluginResourceManager.getInstance()
                    .getResourceManager()
                    .getLatestInfo(UpResourceType.fromText(type), name);
            // The lookup result is passed on without a null check here, so how a missing resource
            // is reported depends on invokeResInfoSuccess.
            invokeResInfoSuccess(latestInfo);
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
