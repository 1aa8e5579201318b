/*
 * Tells the shared resource manager that a given resource version has been loaded. After name,
 * type and version pass the helper checks, it converts the type, calls reportResourceLoaded, and
 * then replies with an empty success result without waiting for any outcome.
 */
package com.galdarix.uhome.uplus.upresourceplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.upresourceplugin.UpPluginResourceLog;
import com.galdarix.uhome.uplus.upresourceplugin.UpPluginResourceManager;
import com.galdarix.uhome.uplus.upresourceplugin.util.UpResourcePluginHelper;

import org.json.JSONObject;

public class UpReportResourceLoadedAction extends UpResourcePluginAction {
    public static final String ACTION = "reportResourceLoadedForResource";

    public UpReportResourceLoadedAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject args, Activity activity) {
        super.execute(action, args, activity);
        UpPluginResourceLog.logger().info("UpReportResourceLoadedAction execute arguments  = " + args);

        String type = JsonUtil.optString(args,"type");
        String name = JsonUtil.optString(args,"name");
        String version = JsonUtil.optString(args,"version");

        // Rejects the request when name, type or version fails isInvalidParameters, or when the
        // type is not an accepted common type.
        if (UpResourcePluginHelper.isInvalidParameters(name, type, version) || UpResourcePluginHelper.isInvalidCommonType(type)) {
            invokeIllegalArgument();
        } else {
            UpResourceType resName = UpResourceType.fromText(type);
            UpPluginResourceManager.getInstance()
                    .getResourceManager().reportResourceLoaded(name, resName, version);
            onResult(createSuccessResult(null));
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
