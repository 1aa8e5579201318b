/*
 * Installs one resource version and streams install progress to the caller as change events.
 * Validation and lookup reject bad arguments, unknown resources (NOT_EXIST) and already active
 * ones (ALREADY_INSTALLED). Otherwise install runs with a callback from installResourceCallback
 * and a listener from createProgressListener. Each progress change goes through refreshProcess,
 * which wraps the number in an INSTALL_PROGRESS result and sends it through onChanged under the
 * action's event name.
 */
package com.galdarix.uhome.uplus.upresourceplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.resource.UpResourceListener;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.upresourceplugin.UpPluginResourceLog;
import com.galdarix.uhome.uplus.upresourceplugin.UpPluginResourceManager;
import com.galdarix.uhome.uplus.upresourceplugin.model.TaskResult;
import com.galdarix.uhome.uplus.upresourceplugin.model.UpResPluginErrors;
import com.galdarix.uhome.uplus.upresourceplugin.util.UpResourcePluginHelper;

import org.json.JSONObject;

public class UpInstallWithProgressResAction extends UpResourcePluginAction {
    public static final String ACTION = "installWithProgressForResource";

    public UpInstallWithProgressResAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public boolean isListener() {
        return true;
    }

    @Override
    public void execute(String action, JSONObject args, Activity activity) {
        super.execute(action, args, activity);
        String type = JsonUtil.optString(args, "type");
        String name = JsonUtil.optString(args, "name");
        String version = JsonUtil.optString(args, "version");
        // Both helpers must accept the arguments: the three strings through isInvalidParameters,
        // and the type through the common-type check.
        if (UpResourcePluginHelper.isInvalidParameters(name, type, version) ||
                UpResourcePluginHelper.isInvalidCommonType(type)) {
            invokeIllegalArgument();
        } else {
            UpResourceType resourceType = UpResourceType.fromText(type);
            UpResourceManager resourceManager =
                    UpPluginResourceManager.getInstance().getResourceManager();
            UpResourceInfo resourceInfo = resourceManager.getResourceInfo(resourceType,
                    name,
                    version);
            if (resourceInfo == null) {
                onResult(createFailureResult(UpResPluginErrors.ExtraCode.NOT_EXIST, UpResPluginErrors.ExtraInfo.NOT_EXIST));
                return;
            }

            if (resourceInfo.isActive()) {
                onResult(createFailureResult(UpResPluginErrors.ExtraCode.ALREADY_INSTALLED, UpResPluginErrors.ExtraInfo.ALREADY_INSTALLED));
                return;
            }

            // result backs the install callback, and the task id returned by install is stored
            // into it afterwards. Unlike a plain reply, this path has no startTask registration
            // and no immediate onResult.
            TaskResult result = new TaskResult();
            String taskId = resourceManager.install(resourceInfo, installResourceCallback(result),
                    createProgressListener());
            result.setTaskId(taskId);
        }
    }

    /**
     * Builds a listener that overrides only onProgressChanged. It logs each value and forwards it
     * to refreshProcess, ignoring the resource info and task id it receives.
     */
    protected UpResourceListener createProgressListener() {
        return new UpResourceListener() {
            @Override
            public void onProgressChanged(UpResourceInfo resourceInfo, String taskId, int taskResult) {
                UpPluginResourceLog.logger().info("UpResourceListener onProgressChanged:"+taskResult);
                refreshProcess(taskResult);
            }
        };
    }

    /**
     * Turns one progress value into an event. For example, 40 becomes data {"progress":40},
     * wrapped by ResultUtil with the INSTALL_PROGRESS code and info. If building the JSON throws,
     * an UNKNOWN failure result is sent instead, so an event goes out either way.
     */
    protected void refreshProcess(int progress) {
        JSONObject result;
        try {
            JSONObject data = new JSONObject();
            data.put("progress", progress);
            result = ResultUtil.createJsonResult(UpResPluginErrors.ExtraCode.INSTALL_PROGRESS, UpResPluginErrors.ExtraInfo.INSTALL_PROGRESS, data);
        } catch (Exception e) {
            UpPluginResourceLog.logger().error("refreshProcess error:", e);
            result = createFailureResult(UpResPluginErrors.ExtraCode.UNKNOWN, UpResPluginErrors.ExtraInfo.UNKNOWN);
        }
        UpPluginResourceLog.logger().info("refreshProcess = {}", result);
        // Progress is sent as change data through onChanged, not through onResult, which lets the
        // caller receive several updates during one install.
        onChanged(createChangedData(getEventName(), result));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
