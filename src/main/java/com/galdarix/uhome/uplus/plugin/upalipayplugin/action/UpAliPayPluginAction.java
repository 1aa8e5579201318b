/*
 * Base for this plugin's actions. It binds the platform at construction and wraps results into
 * JSON sent through onResult: code "000000" for success carrying any result object, and "000001"
 * for bad arguments with the parameters in the message.
 */
package com.galdarix.uhome.uplus.plugin.upalipayplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;

public abstract class UpAliPayPluginAction extends UpPluginAction {

    public UpAliPayPluginAction(PluginPlatform pluginPlatform) {
        super();
        setPluginPlatform(pluginPlatform);
    }

    public void invokeArgumentFailResult(String parameters) {
        onResult(ResultUtil.createJsonResult(
                "000001",
                "参数错误(" + parameters + ")",
                null));
    }


    public void invokeSuccessResult(Object result) {
        onResult(ResultUtil.createJsonResult(
                "000000",
                "执行成功",
                result));
    }
}
