/*
 * Reads the current clipboard text through the provider for the calling activity. It replies with
 * success and a data object whose "value" field holds that text. No arguments are read and nothing
 * here reports a failure, so an empty clipboard yields whatever value the provider returns.
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.UpSystemPluginManager;

import org.json.JSONObject;

/**
 * 读 取系统剪切板内容
 */
public class GetClipboardAction extends UpSystemPluginAction {
    public static final String ACTION = "getClipboardForAction";

    private static final String TAG = GetClipboardAction.class.getSimpleName();

    public GetClipboardAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String callbackId, JSONObject args, Activity activity) {
        super.execute(callbackId, args, activity);
        String value = UpSystemPluginManager.getInstance().getiProvider().getClipboardValue(activity);
        invokeSuccessResult(genDataObj("value", value));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
