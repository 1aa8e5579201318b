/*
 * Provides the shared behaviour of the storage actions. It stores the caller's platform, reads the
 * storage key from "storageName" by default, and builds success results with code "000000". It
 * also builds two kinds of failure results. Subclasses call super.execute first so each call is
 * logged. They then report through onResult using invokeParameterFailureResult for bad input and
 * invokeExecuteFailureResult for failed storage operations.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.util.UpStoragePluginLogger;

import org.json.JSONObject;

public abstract class UpStoragePluginAction<Arguments, ContainerContext> extends UpPluginAction {

    public UpStoragePluginAction(PluginPlatform pluginPlatform){
        // The platform is fixed at construction, and the payload shape and parameter-failure code
        // branch on it.
        setPluginPlatform(pluginPlatform);
    }

    /**
     * Subclasses override this when their key comes from another field, such as "key".
     */
    protected String getKey(JSONObject arguments){
        return JsonUtil.optString(arguments, "storageName");
    }

    @Override
    protected <ExtraData> JSONObject createSuccessResult(ExtraData data) {
        // Every success shares this code and message; only the data payload differs per action.
        return ResultUtil.createJsonResult("000000", "执行成功", data);
    }

    @Override
    protected JSONObject createFailureResult(String code, String msg) {
        // Failure results carry no data; the code and message are the only detail.
        return ResultUtil.createJsonResult(code, msg, null);
    }

    @Override
    public void execute(String actionName, JSONObject arguments, Activity activity) {
        super.execute(actionName, arguments, activity);
        // Logs the action name and raw arguments before any subclass validation runs.
        UpStoragePluginLogger.logger().debug("execute action:{}, arguments:{}", getAction(), arguments);
    }

    protected boolean isOrderTypeInRange(String orderType) {
        // Only the exact strings "0" and "1" pass; null, "" or "2" return false.
        return "0".equals(orderType) || "1".equals(orderType);
    }

    protected void invokeParameterFailureResult(JSONObject arguments) {
        // Flutter callers get "900003" and other platforms "000001". The message embeds the full
        // arguments JSON for diagnosis.
        final String code = getPluginPlatform() == PluginPlatform.Flutter ? "900003" : "000001";
        onResult(createFailureResult(code, String.format("参数无效(%s)", arguments.toString())));
    }

    protected void invokeExecuteFailureResult(JSONObject arguments) {
        // Execute failures use "000001" on every platform, so on non-Flutter platforms they share
        // a code with parameter failures and differ only in the message.
        onResult(createFailureResult("000001", String.format("执行失败(%s)", arguments.toString())));
    }
}
