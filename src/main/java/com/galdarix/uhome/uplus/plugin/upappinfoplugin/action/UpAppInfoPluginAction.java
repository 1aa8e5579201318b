/*
 * Base class for the app-info actions that sends results back through onResult. A success result
 * carries the code "000000", its message and the payload, and a parameter error carries the code
 * "900003" with the offending content and no payload.
 */
package com.galdarix.uhome.uplus.plugin.upappinfoplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;

public abstract class UpAppInfoPluginAction extends UpPluginAction {

    public UpAppInfoPluginAction(PluginPlatform pluginPlatform) {
        setPluginPlatform(pluginPlatform);
    }

    protected void invokeSuccessResult(Object result) {
        onResult(ResultUtil.createJsonResult("000000", "执行成功", result));
    }

    protected void invokeIllegalEmptyResultFlutter(String content) {
        // The content is joined into the message as text, so a null content appears as "null".
        onResult(ResultUtil.createJsonResult("900003", "参数错误(" + content + ")", null));
    }
}
