/*
 * Installs one specific resource version on request. After name, type and version are validated,
 * the resource is looked up in the shared resource manager. The request is refused with separate
 * failure codes when the resource is unknown or already active; otherwise an install is started.
 * The task id returned by the manager is registered through startTask together with a fresh
 * TaskResult, and that same TaskResult backs the callback given to install.
 */
package com.galdarix.uhome.uplus.upresourceplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.upresourceplugin.UpPluginResourceLog;
import com.galdarix.uhome.uplus.upresourceplugin.UpPluginResourceManager;
import com.galdarix.uhome.uplus.upresourceplugin.model.TaskResult;
import com.galdarix.uhome.uplus.upresourceplugin.model.UpResPluginErrors;
import com.galdarix.uhome.uplus.upresourceplugin.util.UpResourcePluginHelper;

import org.json.JSONObject;

public class UpInstallResAction extends UpResourcePluginAction {
    public static final String ACTION = "installForResource";

    public UpInstallResAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public boolean isListener() {
        return true;
    }

    @Override
    public void execute(String action, JSONObject args, Activity activity) {
        super.execute(action, args, activity);
        UpPluginResourceLog.logger().info("UpInstallResAction execute arguments  = " + args);

        String type = JsonUtil.optString(args, "type");
        String name = JsonUtil.optString(args, "name");
        String version = JsonUtil.optString(args, "version");

        // Both checks must pass: all three strings must be accepted by isInvalidParameters, and
        // the type must be accepted as a common type.
        if (UpResourcePluginHelper.isInvalidParameters(name, type, version) || UpResourcePluginHelper.isInvalidCommonType(type)) {
            invokeIllegalArgument();
        } else {
            UpResourceType resowtype = UpResourceType.fromText(type);
            UpResourceManager resourceManager = UpPluginResourceManager.getInstance().getResourceManager();
            UpResourceInfo resourceInfo = resourceManager.getResourceInfo(resowtype, name, version);
            // An unknown name and version pair fails with NOT_EXIST before any install is
            // attempted.
            if (resourceInfo == null) {
                onResult(createFailureResult(UpResPluginErrors.ExtraCode.NOT_EXIST, UpResPluginErrors.ExtraInfo.NOT_EXIST));
                return;
            }

            // An active resource is not reinstalled; the caller gets ALREADY_INSTALLED instead.
            if (resourceInfo.isActive()) {
                onResult(createFailureResult(UpResPluginErrors.ExtraCode.ALREADY_INSTALLED, UpResPluginErrors.ExtraInfo.ALREADY_INSTALLED));
                return;
            }

            TaskResult result = new TaskResult();
            String taskId = resourceManager.install(resourceInfo, getResourceCallback(result), createListener());
            // This path makes no onResult call, so the reply is left to startTask and to the
            // callback that shares result.
            startTask(taskId, result);
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
