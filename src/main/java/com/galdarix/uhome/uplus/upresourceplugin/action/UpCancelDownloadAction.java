/*
 * Handles the cancel-download request: it reads a task id from the JSON arguments and rejects it
 * when blank; otherwise it asks the helper to cancel that download task and answers with an empty
 * success result.
 */
package com.galdarix.uhome.uplus.upresourceplugin.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.upresourceplugin.UpPluginResourceLog;
import com.galdarix.uhome.uplus.upresourceplugin.util.UpResourcePluginHelper;

import org.json.JSONObject;

public class UpCancelDownloadAction extends UpResourcePluginAction {
    public static final String ACTION = "cancelDownloadForResource";


    public UpCancelDownloadAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject args, Activity activity) {
        super.execute(action, args, activity);
        UpPluginResourceLog.logger().info("UpCancelDownloadAction execute arguments  = " + args);
        String taskId = JsonUtil.optString(args, "taskId");
        // Empty or whitespace-only ids stop here, before any cancel is attempted.
        if (UpBaseHelper.isBlank(taskId)) {
            invokeIllegalArgument();
            return;
        }
        UpResourcePluginHelper.cancelDownloadTask(taskId);
        // Success is reported as soon as the cancel call returns; nothing here waits for the task
        // to stop or confirms that it did.
        onResult(createSuccessResult(null));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
