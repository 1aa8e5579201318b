/*
 * Common base for the network plugin actions: it attaches the plugin platform at construction and
 * builds the result objects that the actions send through onResult. Success results carry code
 * "000000" and failures "000001", each with a message and optional extra data.
 */
package com.galdarix.uhome.uplus.plugin.upnetworkplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;

import org.json.JSONObject;

public abstract class UpNetworkPluginAction extends UpPluginAction {

    public UpNetworkPluginAction(PluginPlatform pluginPlatform) {
        setPluginPlatform(pluginPlatform);
    }

    /**
     * Uses a fixed default message; the overload below lets the caller supply its own.
     */
    @Override
    protected <ExtraData> JSONObject createSuccessResult(ExtraData extraData) {
        return ResultUtil.createJsonResult("000000", "执行成功",
                extraData);
    }

    // 以成功执行结果返回
    protected <ExtraData> JSONObject createSuccessResult(String msg, ExtraData extraData) {
        return ResultUtil.createJsonResult("000000", msg,
                extraData);
    }

    /**
     * Reads the "key" parameter that the listener actions use to name their event.
     */
    protected String getKey(JSONObject params) {
        return JsonUtil.optString(params, "key");
    }

    public void invokeFailResult(String retInfo, Object object) {
        onResult(ResultUtil.createJsonResult("000001", retInfo,
                object));
    }
}
