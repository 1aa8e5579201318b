/*
 * Builds one JSON object of app identity, credentials, environment, OS version and version code
 * from the shared provider, and returns it as a success result. The private helpers turn raw
 * provider values into the formats placed in the response: an environment label, a padded OS
 * version, a preview flag and a version code with a fallback.
 */
package com.galdarix.uhome.uplus.plugin.upappinfoplugin.action;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.galdarix.uhome.upbase.util.JsonUtils;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upappinfoplugin.IProvider;
import com.galdarix.uhome.uplus.plugin.upappinfoplugin.UpAppInfoPluginManager;
import com.galdarix.uhome.uplus.plugin.upappinfoplugin.log.UpAppInfoLog;

import org.json.JSONObject;

/**
 * describe:获取appInfo
 */

public class GetAppInfoAction extends UpAppInfoPluginAction {

    public static final String ACTION = "getAppInfoForAppInfo";
    private static final String TAG = GetAppInfoAction.class.getSimpleName();
    /**
     * Storage key that the manager's provider reads for guest mode. Guest mode blanks the OS
     * version in this response.
     */
    public static final String KEY_IS_GUEST_MODE = "isGuestMode";

    public GetAppInfoAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject jsonObject, Activity activity) {
        super.execute(action, jsonObject, activity);
        JSONObject response = new JSONObject();
        // Fields are added in order; if any call throws, the remaining fields are skipped. The
        // exception is only logged, and a success result is still sent with whatever was added
        // before the failure.
        try {
            JsonUtils.put(response, "appId", UpAppInfoPluginManager.getInstance().getiProvider().getAppId());
            JsonUtils.put(response, "appKey", UpAppInfoPluginManager.getInstance().getiProvider().getAppKey());
            JsonUtils.put(response, "clientId", UpAppInfoPluginManager.getInstance().getiProvider().getClientId());
            //appVersion
            JsonUtils.put(response, "appVersion", UpAppInfoPluginManager.getInstance().getiProvider().getVersionName());
            JsonUtils.put(response, "haierClientId", UpAppInfoPluginManager.getInstance().getiProvider().getUserCenterClientId());
            JsonUtils.put(response, "haierClientSecret", UpAppInfoPluginManager.getInstance().getiProvider().getUserCenterSecret());
            JsonUtils.put(response, "haierUserCenterUrl", UpAppInfoPluginManager.getInstance().getiProvider().getUserCenterUrl());
            //nativePlatform isGrayMode false;
            JsonUtils.put(response, "grayMode", UpAppInfoPluginManager.getInstance().getiProvider().isGrayMode());
            //nativePlatform isTestMode false;
            JsonUtils.put(response, "testMode", UpAppInfoPluginManager.getInstance().getiProvider().getTestMode());
            //nativePlatform env yanzheng;
            JsonUtils.put(response, "env", getAppEnv());
            //nativePlatform isPreViewEnv false;
            JsonUtils.put(response, "isPreViewEnv", getPreViewEnv(activity));
            //nativePlatform platform Android;
            JsonUtils.put(response, "platform", "Android");
            //nativePlatform OSversion 7.8;
            JsonUtils.put(response, "OSversion", getBuildVersion());
            //nativePlatform idfa 空;
            JsonUtils.put(response, "idfa", "");
            //nativePlatform versionCode 1;
            //如果系统版本是Android 9 及以上取longVersion；否则取普通的versionCode(老的versionCode)；
            long versionCode = getLongVersionCode();
            // For example, on API level 28 or above with a long version code of 0, the value falls
            // back to the plain version code.
            JsonUtils.put(response, "versionCode", versionCode);
        } catch (Exception e) {
            //数据类型异常
            UpAppInfoLog.logger().error(TAG + "execute err: " + e.getMessage());
        }
        //成功回调
        invokeSuccessResult(response);
    }

    /**
     * 获取应用的环境
     *
     * @desc APP环境枚举 1.生产 2.验收 3.联调 4.验证 服务类型
     */
    private String getAppEnv() {
        // Maps the provider's environment type string to the Chinese label used in the response.
        String appEnv = UpAppInfoPluginManager.getInstance().getiProvider().getServerEnv();
        UpAppInfoLog.logger().info("appEnv = {}", appEnv);
        //选取接口文档要求的APP环境枚举 1：生产 2：验收 3：联调 4：验证
        String env = "生产";
        // TextUtils.equals is null-safe, so a null or unrecognised type keeps the default
        // production label, the same as an exact SHENGCHAN match.
        if (!TextUtils.equals(appEnv, "SHENGCHAN")) {
            if (TextUtils.equals(appEnv, "YANSHOU")) {
                env = "验收";
            } else if (TextUtils.equals(appEnv, "LIANTIAO")) {
                env = "联调";
            } else if (TextUtils.equals(appEnv, "YANZHENG")) {
                env = "验证";
            }
        }
        return env;
    }

    private String getBuildVersion() {
        //游客模式不上传
        if (UpAppInfoPluginManager.getInstance().getiProvider().isGuestMode()) {
            return "";
        }
        StringBuilder os = new StringBuilder(UpAppInfoPluginManager.getInstance().getiProvider().getBuildVersion());
        // Pads the release to three dot-separated parts: "9" has 1 part and becomes "9.0.0", "8.1"
        // becomes "8.1.0", and "7.1.2" is left as it is. Releases with more than three parts are
        // also left as they are.
        int len = os.toString().split("\\.").length;
        if (len == 1) {
            os.append(".0.0");
        } else if (len == 2) {
            os.append(".0");
        }
        return os.toString();
    }


    /**
     * 获取是否预览环境
     */
    private boolean getPreViewEnv(Context context) {
        // Only a meta-data value of exactly 1 counts as a preview environment. A missing package
        // gives false through the catch; other exceptions reach execute's catch.
        int preview = 0;
        try {
            preview = UpAppInfoPluginManager.getInstance().getiProvider().getPreview(context);
            UpAppInfoLog.logger().error(TAG + "getPreViewEnv value: " + preview);
            return 1 == preview;
        } catch (PackageManager.NameNotFoundException e) {
            UpAppInfoLog.logger().error(TAG + "getPreViewEnv err: " + e.getMessage());
            return false;
        }
    }

    /**
     * 如果系统版本是Android 9 及以上取longVersion；否则取普通的versionCode；
     */
    private long getLongVersionCode() {
        long versionCode = 0;
        IProvider iProvider = UpAppInfoPluginManager.getInstance().getiProvider();
        // On API level 28 and above, a long version code of 0 is treated as unavailable and the
        // plain version code is used instead; below that level, only the plain version code is
        // used.
        if (iProvider.osVersionGreaterAndroidPie()) {
            versionCode = iProvider.getLongVersionCode();
            //防止异常 做兼容方案
            if (versionCode == 0) {
                versionCode = iProvider.getVersionCode();
            }
        } else {
            versionCode = iProvider.getVersionCode();
        }
        return versionCode;
    }


    @Override
    public String getAction() {
        return ACTION;
    }
}
