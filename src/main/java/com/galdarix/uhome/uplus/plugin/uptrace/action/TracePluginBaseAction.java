/*
 * Common base for the trace actions that turns a hybrid call into a call on the shared trace
 * manager. The three-argument execute runs the parent logic, logs the call, then hands the manager
 * to the subclass's execute. Subclasses reply through onResult using this plugin's success and
 * failure codes.
 */
package com.galdarix.uhome.uplus.plugin.uptrace.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.uptrace.UpTracePluginManager;
import com.galdarix.uhome.uplus.plugin.uptrace.model.PluginErrorsDef;
import com.galdarix.uhome.uplus.plugin.uptrace.util.TracePluginLogger;
import com.galdarix.uhome.uplus.uptrace.UpTraceManager;

import org.json.JSONObject;

public abstract class TracePluginBaseAction extends UpPluginAction {

    public TracePluginBaseAction( PluginPlatform pluginPlatform) {
        setPluginPlatform(pluginPlatform);
    }

    @Override
    protected <ExtraData> JSONObject createSuccessResult(ExtraData extraData) {
        // Success always carries code 000000 together with extraData, which the trace actions pass
        // as null.
        return ResultUtil.createJsonResult(PluginErrorsDef.ErrorCode.SUCCESS, PluginErrorsDef.ErrorInfo.SUCCESS, extraData);
    }

    @Override
    public void execute(String action, JSONObject argument, Activity hybridActivity) {
        super.execute(action, argument, hybridActivity);
        TracePluginLogger.logger().info("action = {}, argument = {}", getAction(), argument);

        // Any Exception from the subclass, checked or unchecked, is logged and answered with the
        // 999999 unknown-error reply instead of propagating.
        try {
            execute(UpTracePluginManager.getInstance().getUpTraceManager(), argument);
        } catch (Exception e) {
            TracePluginLogger.logger().error("action:{}, error info:{} ", getAction(), e);

            invokeUnknownError();
        }
    }

    /**
     * 具体执行逻辑操作由子类去实现
     * @param upTraceManager
     * @param argument
     */
    public abstract void execute(UpTraceManager upTraceManager, JSONObject argument) throws Exception;

    protected void invokeUnknownError() {
        onResult(createFailureResult(PluginErrorsDef.ErrorCode.UNKNOWN_ERROR, PluginErrorsDef.ErrorInfo.UNKNOWN_ERROR));
    }

    protected void invokeIllegalArgument(JSONObject argument) {
        // Calls argument.toString(), so argument must be non-null; when it is called from a
        // subclass execute, the NullPointerException falls into the catch above and becomes an
        // unknown error.
        onResult(createFailureResult(PluginErrorsDef.ErrorCode.ILLEGAL_ARGUMENT, String.format(PluginErrorsDef.ILLEGAL_ARGUMENT_RETINFO, argument.toString())));
    }
}
