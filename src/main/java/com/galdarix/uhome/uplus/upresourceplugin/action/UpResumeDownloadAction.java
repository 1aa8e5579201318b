/*
 * Answers resumeDownloadForResource by reading a taskId, rejecting a blank one with
 * ILLEGAL_ARGUMENT, and passing it to the helper to resume that download. Success with no data is
 * then sent straight away.
 */
package com.galdarix.uhome.uplus.upresourceplugin.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.upresourceplugin.UpPluginResourceLog;
import com.galdarix.uhome.uplus.upresourceplugin.util.UpResourcePluginHelper;

import org.json.JSONObject;

/**
 * Input: taskId
 */
public class UpResumeDownloadAction extends UpResourcePluginAction {

    public static final String ACTION = "resumeDownloadForResource";

    public UpResumeDownloadAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject args, Activity activity) {
        super.execute(action, args, activity);
        UpPluginResourceLog.logger().info("UpResumeDownloadAction execute arguments  = " + args);

        String taskId = JsonUtil.optString(args, "taskId");
        if (UpBaseHelper.isBlank(taskId)) {
            invokeIllegalArgument();
            return;
        }
        // The resume call returns nothing checked here, so the success reply below goes out once
        // it returns for any non-blank ID.
        UpResourcePluginHelper.resumeDownloadTask(taskId);
        onResult(createSuccessResult(null));
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
