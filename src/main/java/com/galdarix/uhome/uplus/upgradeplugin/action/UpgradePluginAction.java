/*
 * Common base for the upgrade plugin actions: it stores the platform given to each action and
 * builds every success result with one fixed code and message.
 */
package com.galdarix.uhome.uplus.upgradeplugin.action;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;

import org.json.JSONObject;

public abstract class UpgradePluginAction extends UpPluginAction {

    public static final String SUCCESS_CODE = "000000";

    public static final String SUCCESS_INFO = "操作成功";

    public UpgradePluginAction(PluginPlatform pluginPlatform) {
        setPluginPlatform(pluginPlatform);
    }

    @Override
    protected <ExtraData> JSONObject createSuccessResult(ExtraData extraData) {
        return ResultUtil.createJsonResult(SUCCESS_CODE, SUCCESS_INFO, extraData);
    }
}
