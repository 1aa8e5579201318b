/*
 * Base class for sign-request plugin actions. It turns outcomes either into JSON results passed to
 * onResult, or into UpBaseResult objects handed to a callback. Success results use the success
 * code and info constants of UpNebulaException, and failures use its H5 failure code.
 * handleException chooses between the values an UpNebulaException carries and a generic failure
 * built from the throwable's message.
 */
package com.galdarix.uhome.uplus.plugin.upsignrequestplugin.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model.UpNebulaException;

import org.json.JSONObject;

public abstract class UpSignRequestPluginAction extends UpPluginAction {

    /**
     * Stores the platform on the base UpPluginAction before any subclass constructor body runs.
     */
    public UpSignRequestPluginAction(PluginPlatform platform) {
        setPluginPlatform(platform);
    }

    @Override
    public <ExtraData> JSONObject createSuccessResult(ExtraData extraData) {
        return ResultUtil.createJsonResult(UpNebulaException.SUCCESS_CODE, UpNebulaException.SUCCESS_INFO, extraData);
    }

    /**
     * Both invoke methods put their code argument in the info slot of the JSON result. The result
     * code itself is fixed: "000000" here and "000001" in invokeFailResult, the same strings as
     * UpNebulaException's success and H5 failure codes.
     */
    public void invokeSuccessResult(String code, Object data) {
        onResult(ResultUtil.createJsonResult("000000", code, data));
    }

    public void invokeFailResult(String code, Object data) {
        onResult(ResultUtil.createJsonResult("000001", code, data));
    }

    /**
     * Wraps args in parentheses after a fixed message with null data. For example, args "url"
     * gives a message ending in "(url)".
     */
    public void invokeArgumentFailResult(String args) {
        onResult(ResultUtil.createJsonResult("000001", "参数错误(" + args + ")", null));
    }

    /**
     * Logs the throwable's message at info level, then reports one result. An UpNebulaException
     * keeps its own code, info and data. Any other throwable gets the generic failure code and
     * info, with its message as the data.
     */
    public void handleException(String tag, Throwable throwable) {
        Log.logger().info("H5 {},exception:{}", tag, throwable.getMessage());
        if (throwable instanceof UpNebulaException) {
            UpNebulaException exception = (UpNebulaException) throwable;
            onResult(ResultUtil.createJsonResult(exception.getRetCode(), exception.getRetInfo(), exception.getRetData()));
        } else {
            onResult(ResultUtil.createJsonResult(UpNebulaException.FAILURE_CODE_H5, UpNebulaException.FAILURE_INFO, throwable.getMessage()));
        }
    }

    /**
     * Does nothing when callback is null, so callers may pass no callback.
     */
    public <ExtraData> void invokeCallback(UpBaseResult<String> result, UpBaseCallback<String> callback) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    /**
     * Pairs UpBaseCode.FAILURE with the generic H5 failure code and info, carrying data unchanged
     * as the payload.
     */
    public UpBaseResult<String> createBaseFailureResult(String data) {
        return createResult(UpBaseCode.FAILURE, data, UpNebulaException.FAILURE_CODE_H5, UpNebulaException.FAILURE_INFO);
    }

    public <ExtraData> UpBaseResult<ExtraData> createResult(UpBaseCode code, ExtraData data, String retCode, String retInfo) {
        return new UpBaseResult<>(code, data, retCode, retInfo);
    }

    /**
     * Mirror of createBaseFailureResult, filling the success code and info around the given
     * payload.
     */
    public <ExtraData> UpBaseResult<ExtraData> createBaseSuccessResult(ExtraData extraData) {
        return new UpBaseResult<>(UpBaseCode.SUCCESS, extraData, UpNebulaException.SUCCESS_CODE, UpNebulaException.SUCCESS_INFO);
    }

}
