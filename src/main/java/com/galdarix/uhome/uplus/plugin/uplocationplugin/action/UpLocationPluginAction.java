/*
 * Base for the location plugin's actions: stores the plugin platform and turns each outcome into a
 * ResultUtil result with a fixed code and message, passed to onResult.
 */
package com.galdarix.uhome.uplus.plugin.uplocationplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;

import org.json.JSONObject;

public abstract class UpLocationPluginAction extends UpPluginAction {
    /**
     * 构造方法
     * 持有插件平台对象
     *
     * @param platform 插件平台
     */
    public UpLocationPluginAction(PluginPlatform platform) {
        // 将插件平台设置给 `UpPluginAction`
        setPluginPlatform(platform);
    }

    /**
     * Only the success result carries a payload; the three failure helpers pass null data.
     */
    protected void invokeSuccessResult(JSONObject result) {
        final JSONObject retObj = ResultUtil.createJsonResult("000000", "定位成功", result);
        onResult(retObj);
    }

    protected void invokeGpsNotEnabledResult() {
        final JSONObject retObj = ResultUtil.createJsonResult("160002", "手机定位未开启", null);
        onResult(retObj);
    }

    protected void invokeNoPermissionResult() {
        final JSONObject retObj = ResultUtil.createJsonResult("160001", "获取定位权限失败", null);
        onResult(retObj);
    }

    protected void invokePositionFailResult(){
        final JSONObject retObj = ResultUtil.createJsonResult("000001", "定位失败", null);
        onResult(retObj);
    }
}
