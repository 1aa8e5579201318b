/*
 * Answers uninstallForResource by finding the local resource that matches name, type and version,
 * then starting an uninstall task for it. A missing resource is reported as NOT_EXIST and an
 * inactive one as NOT_INSTALLED, and both end the call. Otherwise the reply is the task ID from
 * startTask. The final outcome is sent later as a change event by the callback from
 * getResourceCallback.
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

/**
 * Input: name,type,version
 * <p>
 * See {@link UpResourceManager#uninstall(UpResourceInfo, com.galdarix.uhome.uplus.resource.UpResourceCallback)}
 */
public class UpUninstallResAction extends UpResourcePluginAction {

    public final static String ACTION = "uninstallForResource";

    public UpUninstallResAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject args, Activity activity) {
        super.execute(action, args, activity);
        UpPluginResourceLog.logger().info("UpUninstallResAction execute arguments  = " + args);

        String type = JsonUtil.optString(args, "type");
        String name = JsonUtil.optString(args, "name");
        String version = JsonUtil.optString(args, "version");

        // Two helper checks must both pass: one on the three values together, and one on the type.
        if (UpResourcePluginHelper.isInvalidParameters(name, type, version) || UpResourcePluginHelper.isInvalidCommonType(type)) {
            invokeIllegalArgument();
            return;
        }

        UpResourceType resType = UpResourceType.fromText(type);
        UpResourceManager resourceManager = UpPluginResourceManager.getInstance().getResourceManager();
        // The lookup is synchronous and needs an exact name, type and version. A null result means
        // nothing matches locally.
        UpResourceInfo resourceInfo = resourceManager.getResourceInfo(resType, name, version);
        if (resourceInfo == null) {
            onResult(createFailureResult(UpResPluginErrors.ExtraCode.NOT_EXIST, UpResPluginErrors.ExtraInfo.NOT_EXIST));
            return;
        }

        //如果当前本地资源处于未激活的状态,回调给JS
        if (!resourceInfo.isActive()) {
            onResult(createFailureResult(UpResPluginErrors.ExtraCode.NOT_INSTALLED, UpResPluginErrors.ExtraInfo.NOT_INSTALLED));
            return;
        }

        // The TaskResult starts empty and is handed to the callback before the ID exists.
        // startTask fills it in once uninstall returns.
        TaskResult taskResult = new TaskResult();
        String taskId = resourceManager.uninstall(resourceInfo, getResourceCallback(taskResult));
        startTask(taskId,taskResult);

    }

    @Override
    public boolean isListener() {
        return true;
    }


    @Override
    public String getAction() {
        return ACTION;
    }

}
