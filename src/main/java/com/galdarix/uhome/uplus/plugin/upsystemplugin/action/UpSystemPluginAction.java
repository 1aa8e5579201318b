/*
 * Base for system plugin actions that wraps a payload into a JSON result with a code and message
 * through ResultUtil, then hands it to onResult. Subclasses choose the outcome by calling one of
 * the invoke helpers. genDataObj builds single-entry payloads, and getKey reads the incoming
 * message's key field.
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.log.UpSystemLog;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.model.UpSystemConstant;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpSystemPluginAction extends UpPluginAction {

    /**
     * Uses the same success code and message as invokeSuccessResult, so both success paths produce
     * the same result shape.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected <ExtraData> JSONObject createSuccessResult(ExtraData extraData) {
        return ResultUtil.createJsonResult(UpSystemConstant.SUCCESS_CODE, UpSystemConstant.SUCCESS_INFO, extraData);
    }

    /**
     * Stores the platform on the parent through setPluginPlatform as soon as the action is built.
     */
    public UpSystemPluginAction(PluginPlatform pluginPlatform) {
        setPluginPlatform(pluginPlatform);
    }

    protected void invokeSuccessResult(Object data) {
        onResult(ResultUtil.createJsonResult(UpSystemConstant.SUCCESS_CODE, UpSystemConstant.SUCCESS_INFO, data));
    }

    /**
     * Only the code differs from the Flutter variant. The message names the bad field: for
     * example, emptyCol "mac" gives ILLEGAL_PARAM followed by "(mac)".
     */
    protected void invokeIllegalEmptyResultH5(String emptyCol, Object data) {
        onResult(ResultUtil.createJsonResult(UpSystemConstant.ILLEGAL_ARGUMENT_CODE_H5, UpSystemConstant.ILLEGAL_PARAM + "(" + emptyCol + ")", data));
    }

    protected void invokeIllegalEmptyResultFlutter(String emptyCol, Object data) {
        onResult(ResultUtil.createJsonResult(UpSystemConstant.ILLEGAL_ARGUMENT_CODE_FLUTTER, UpSystemConstant.ILLEGAL_PARAM + "(" + emptyCol + ")", data));
    }

    protected void invokeFailureResult(Object data) {
        onResult(ResultUtil.createJsonResult(UpSystemConstant.FAILURE_CODE, UpSystemConstant.FAILURE_INFO, data));
    }

    /**
     * If put throws, the error is logged and the new object is returned without the pair rather
     * than failing.
     */
    protected JSONObject genDataObj(String key, Object value) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            UpSystemLog.logger().error("genDataObj err:" + e.getMessage());
        }
        return jsonObject;
    }

    /**
     * Reads the "key" field of the message through JsonUtil.optString.
     */
    protected String getKey(JSONObject msg) {
        return JsonUtil.optString(msg, "key");
    }

}
