/*
 * Answers searchNormalResListForResource by validating a name and a type, then searching the
 * resource manager synchronously. The resulting list is sent back as a JSON array through
 * invokeResInfoListSuccess.
 */
package com.galdarix.uhome.uplus.upresourceplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.upresourceplugin.UpPluginResourceLog;
import com.galdarix.uhome.uplus.upresourceplugin.UpPluginResourceManager;
import com.galdarix.uhome.uplus.upresourceplugin.util.UpResourcePluginHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * Input: name,type
 * output: list of UpResourceInfo information
 * <p>
 * See {@link UpResourceManager#searchNormalResList(UpResourceType, String)}
 */
public class UpSearchNormalResListAction extends UpResourcePluginAction {

    public static final String ACTION = "searchNormalResListForResource";

    public UpSearchNormalResListAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject args, Activity activity) {
        super.execute(action, args, activity);
        UpPluginResourceLog.logger().info("UpSearchNormalResListAction execute arguments  = " + args);

        String type = JsonUtil.optString(args, "type");
        String name = JsonUtil.optString(args, "name");

        // An empty name or a type the helper rejects ends the call with ILLEGAL_ARGUMENT before
        // fromText is reached.
        if (TextUtils.isEmpty(name) || UpResourcePluginHelper.isInvalidNormalResType(type)) {
            invokeIllegalArgument();
            return;
        }

        UpResourceManager resourceManager = UpPluginResourceManager.getInstance().getResourceManager();
        // Unlike the request action, no result wrapper comes back here. The list goes straight to
        // conversion, so an empty match is still a success.
        List<UpResourceInfo> resourceInfos = resourceManager.searchNormalResList(UpResourceType.fromText(type), name);
        invokeResInfoListSuccess(resourceInfos);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
