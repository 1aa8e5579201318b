/*
 * Returns every known resource of one type. After the type passes the helper's common-type check,
 * a type filter is built from it, the shared resource manager's entire list is fetched through
 * that filter, and the list is handed to the base class's list-success reply within the same call.
 */
package com.galdarix.uhome.uplus.upresourceplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.upresourceplugin.UpPluginResourceLog;
import com.galdarix.uhome.uplus.upresourceplugin.UpPluginResourceManager;
import com.galdarix.uhome.uplus.upresourceplugin.util.ResTypeFilter;
import com.galdarix.uhome.uplus.upresourceplugin.util.UpResourcePluginHelper;

import java.util.List;

import org.json.JSONObject;

public class UpGetEntireListAction extends UpResourcePluginAction {
    public static final String ACTION = "getEntireListForResource";

    public UpGetEntireListAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject args, Activity activity) {
        super.execute(action, args, activity);
        UpPluginResourceLog.logger().info("UpGetEntireListAction execute arguments  = " + args);
        String type = JsonUtil.optString(args, "type");
        // This check is the only guard, and no other argument is read. Any type that passes gets
        // the full list for that type.
        if (UpResourcePluginHelper.isInvalidCommonType(type)) {
            invokeIllegalArgument();
        } else {
            List<UpResourceInfo> entireList = UpPluginResourceManager.getInstance()
                    .getResourceManager()
                    .getEntireList(new ResTypeFilter.TypeFilter(UpResourceType.fromText(type)));

            invokeResInfoListSuccess(entireList);
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
