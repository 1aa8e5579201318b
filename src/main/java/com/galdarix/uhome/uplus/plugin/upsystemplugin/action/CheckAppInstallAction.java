/*
 * Answers whether a given app is installed. It maps a short app name to a fixed package id and
 * asks the provider to check that id on the activity. The reply is {"isInstalled": true|false}.
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.UpSystemPluginManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求当前设备是否安装了某个APP的插件。
 */
public class CheckAppInstallAction extends UpSystemPluginAction {

    public static final String ACTION = "checkAppInstallForSystem";

    public CheckAppInstallAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String callbackId, JSONObject params, Activity activity) {
        super.execute(callbackId, params, activity);
        String appName = JsonUtil.optString(params, "appName");
        // A missing or empty appName is rejected before the lookup.
        if (TextUtils.isEmpty(appName)) {
            invokeIllegalEmptyResultFlutter(params.toString(), null);
            return;
        }
        String appPackageName;

        // The match is exact and case sensitive. Only the five listed names resolve, so "qq" in
        // lower case falls to the empty default.
        switch (appName) {
            case "QQ":
                appPackageName = "com.tencent.mobileqq";
                break;
            case "weibo":
                appPackageName = "com.sina.weibo";
                break;
            case "weixin":
                appPackageName = "com.tencent.mm";
                break;
            case "alipay":
                appPackageName = "com.eg.android.AlipayGphone";
                break;
            case "unionpay":
                appPackageName = "com.unionpay";
                break;
            default:
                appPackageName = "";
        }
        // An unknown name gets the same illegal-parameter result as a missing one, so the caller
        // cannot tell the two apart.
        if (TextUtils.isEmpty(appPackageName)) {
            invokeIllegalEmptyResultFlutter(params.toString(), null);
            return;
        }
        boolean result = UpSystemPluginManager.getInstance().getiProvider().checkAppInstall(activity, appPackageName);
        JSONObject data = new JSONObject();
        try {
            data.put("isInstalled", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        invokeSuccessResult(data);
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
