/*
 * Base for the VDN actions. It attaches the plugin platform at construction and offers helpers
 * that build retCode/retInfo/retData results and hand them to onResult.
 */
package com.galdarix.uhome.uplus.plugin.upvdnplugin.action;

import com.galdarix.uhome.upbase.util.JsonUtils;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.Log;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UpVdnPluginAction extends UpPluginAction {

    public UpVdnPluginAction(PluginPlatform platform) {
        this.setPluginPlatform(platform);
    }

    /**
     * Code 000000 marks success. With null data the result is built by hand so that retData is
     * explicitly passed as null; otherwise ResultUtil wraps the given data.
     */
    protected void invokeSuccessResult(Object map) {
        onResult(map == null
                ? createNullDataJsonResult("000000", "执行成功")
                : ResultUtil.createJsonResult("000000", "执行成功", map));
    }

    protected void invokeUrlEmptyResult(String msg) {
        // Example: msg {} gives retInfo 参数无效({}) with code 000001.
        onResult(ResultUtil.createJsonResult("000001", "参数无效(" + msg + ")", null));
    }

    protected void invokeFailureResult(String errorCode, String msg) {
        onResult(ResultUtil.createJsonResult(errorCode, msg, null));
    }

    /**
     * If a put throws, the warning is logged and the partly filled object is still returned.
     */
    private JSONObject createNullDataJsonResult(String retCode, String retInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            JsonUtils.put(jsonObject, "retCode", retCode);
            JsonUtils.put(jsonObject, "retInfo", retInfo);
            JsonUtils.put(jsonObject, "retData", null);
        } catch (JSONException e) {
            Log.logger().warn(e.getMessage(), e);
        }
        return jsonObject;
    }
}
