/*
 * Base class for the AI plugin actions: it turns outcomes into JSON results and hands them to
 * onResult, shaping codes and payloads by platform. Subclasses call the invoke* helpers instead of
 * building results themselves. For the SDK and generic failure helpers, Flutter callers get a code
 * and message with no data. Other platforms get code "000001" plus a msgCode/msgInfo object as
 * data. The constructor stores the platform first because most helpers branch on
 * getPluginPlatform().
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.upaiplugin.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpAiPluginAction extends UpPluginAction {

    /**
     * The platform must be set here, since the failure helpers read it to pick codes; a null
     * platform simply takes the non-Flutter branches.
     */
    public UpAiPluginAction(PluginPlatform platform) {
        setPluginPlatform(platform);
    }

    @Override
    protected <ExtraData> JSONObject createSuccessResult(ExtraData extraData) {
        return ResultUtil.createJsonResult("000000", "执行成功", extraData);
    }

    @Override
    protected JSONObject createFailureResult(String errCode, String errInfo) {
        return ResultUtil.createJsonResult(errCode, errInfo, null);
    }

    /**
     * Returns whatever JsonUtil.optString yields for the "aiName" key of the given parameters.
     */
    protected String getKey(JSONObject jsonObject) {
        String keyName = "aiName";
        return JsonUtil.optString(jsonObject, keyName);
    }

    protected void invokeParameterFailureResult(JSONObject jsonObject) {
        // The message embeds the whole parameter object, e.g. {"aiName":""} becomes
        // 参数无效({"aiName":""}); Flutter gets "900000", others "000001".
        String retCode = getPluginPlatform() == PluginPlatform.Flutter ? "900000" : "000001";
        onResult(createFailureResult(retCode,
                String.format("参数无效(%s)", jsonObject.toString())));
    }

    protected void invokeSdkFailResult(String msgCode, String msgInfo) {
        String retCode;
        String retInfo;
        // Example with msgCode "A" and msgInfo "B": Flutter receives code "A", message "B" and no
        // data. Elsewhere it receives "000001", "执行失败" and data {"msgCode":"A","msgInfo":"B"}.
        boolean isFlutter = getPluginPlatform() == PluginPlatform.Flutter;
        retCode = isFlutter ? msgCode : "000001";
        retInfo = isFlutter ? msgInfo : "执行失败";

        JSONObject jsonObject = new JSONObject();
        // A JSONException is only logged; the result is still sent with whatever fields were
        // already put.
        try {
            jsonObject.put("msgCode", msgCode);
            jsonObject.put("msgInfo", msgInfo);
        } catch (JSONException e) {
            Log.logger().error("invokeSdkFailResult" + e.getMessage());
        }
        if (isFlutter) {
            onResult(ResultUtil.createJsonResult(retCode,
                    retInfo,
                    null));
        } else {
            onResult(ResultUtil.createJsonResult(retCode,
                    retInfo,
                    jsonObject));
        }
    }

    protected void invokeInitSdkPermissionFailResult() {
        // Same code and message on every platform, with no data.
        onResult(ResultUtil.createJsonResult("220005", "缺少权限，语音模块初始化失败", null));
    }

    protected void invokeFailResult(String msgInfo) {
        String retCode;
        // Unlike invokeSdkFailResult, the caller's msgInfo is the message on both platforms. The
        // non-Flutter data is always the fixed pair "900000"/"执行失败", whatever msgInfo says.
        boolean isFlutter = getPluginPlatform() == PluginPlatform.Flutter;
        retCode = isFlutter ? "900000" : "000001";

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgCode", "900000");
            jsonObject.put("msgInfo", "执行失败");
        } catch (JSONException e) {
            Log.logger().error("invokeFailResult" + e.getMessage());
        }
        if (isFlutter) {
            onResult(ResultUtil.createJsonResult(retCode,
                    msgInfo,
                    null));
        } else {
            onResult(ResultUtil.createJsonResult(retCode,
                    msgInfo,
                    jsonObject));
        }
    }
}
