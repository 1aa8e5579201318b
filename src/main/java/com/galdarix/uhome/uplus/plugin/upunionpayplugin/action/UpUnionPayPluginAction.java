/*
 * Base for the union-pay actions. It binds the plugin platform at construction and wraps every
 * payload with ResultUtil.createJsonResult before handing it to onResult. Success uses code
 * "000000" and failure uses "000001".
 */
package com.galdarix.uhome.uplus.plugin.upunionpayplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;

public abstract class UpUnionPayPluginAction extends UpPluginAction {

    public UpUnionPayPluginAction(PluginPlatform platform) {
        super();
        setPluginPlatform(platform);
    }


    public void invokeSuccessResult(Object obj) {
        onResult(ResultUtil.createJsonResult("000000", "调用接口成功", obj));
    }

    public void invokeFailureResult(Object obj){
        onResult(ResultUtil.createJsonResult("000001", "调用接口失败", obj));
    }
}
