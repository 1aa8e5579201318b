/*
 * Returns the latest list of resources for one type. Once the type passes the helper's common-type
 * check, it is wrapped in a type filter, the shared resource manager's getLatestList applies that
 * filter, and the resulting list goes to the base class's list-success reply within the same call.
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

public class UpGetLatestListAction extends UpResourcePluginAction {
    public static final String ACTION = "getLatestListForResource";

    /**
     * Holds the type from the most recent execute call, including values that were then rejected
     * as invalid.
     */
    private String type;

    public UpGetLatestListAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject args, Activity activity) {
        super.execute(action, args, activity);
        UpPluginResourceLog.logger().info("UpGetLatestListAction execute arguments  = " + args);
        type = JsonUtil.optString(args, "type");
        // An invalid type stops here; no other argument is read.
        if (UpResourcePluginHelper.isInvalidCommonType(type)) {
            invokeIllegalArgument();
        } else {
            List<UpResourceInfo> latestList = UpPluginResourceManager.getInstance()
                    .getResourceManager()
                    .getLatestList(new ResTypeFilter.TypeFilter(UpResourceType.fromText(type)));
            invokeResInfoListSuccess(latestList);
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
