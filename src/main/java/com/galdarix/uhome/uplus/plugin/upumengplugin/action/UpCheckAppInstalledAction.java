/*
 * Answers whether a given social app is installed, replying through the success channel with
 * {"status": true|false}. The "platform" argument is first mapped to a SHARE_MEDIA value, and an
 * unknown name or a missing activity ends in the illegal-parameter reply. QQ is probed directly
 * through the package manager, while the other platforms are checked by the manager's UmProvider.
 */
package com.galdarix.uhome.uplus.plugin.upumengplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upumengplugin.UpUmengPluginManager;
import com.galdarix.uhome.uplus.plugin.upumengplugin.log.UpUmengPluginLog;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONException;
import org.json.JSONObject;

public class UpCheckAppInstalledAction extends UpUmengPluginAction {

    public static final String ACTION_NAME = "checkAppIsInstalledForUmPlugin";

    public UpCheckAppInstalledAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject arg, Activity activity) {
        super.execute(action, arg, activity);
        UpUmengPluginLog.logger().debug("UpCheckAppInstalledAction execute argument is {}", arg);
        String platform = arg.optString("platform");
        SHARE_MEDIA platformEnum = convertToShareMedia(platform);
        // Both guards are needed before any check: a null enum cannot be passed to isInstall, and
        // the QQ probe needs the activity's PackageManager.
        if (platformEnum == null || activity == null) {
            UpUmengPluginLog.logger().debug("UpCheckAppInstalledAction invoke param illegal result");
            invokeIllegalParamResult(arg.toString());
            return;
        }

        boolean result;
        // Only "qq" takes the package-manager route; "wechat" and "weibo" fall to the provider's
        // isInstall.
        if (TextUtils.equals(platform, PLATFORM_QQ)) {
            result = checkQQInstalled(activity);
        } else {
            result = UpUmengPluginManager.getInstance().getUmProvider().isInstall(activity, platformEnum);
        }
        try {
            UpUmengPluginLog.logger().debug("UpCheckAppInstalledAction invoke result {}", result);
            JSONObject statusResult = new JSONObject();
            statusResult.put("status", result);
            invokeSuccessResult(statusResult);
        } catch (JSONException e) {
            UpUmengPluginLog.logger().error("UpCheckAppInstalledAction invoke success error", e);
            invokeFailureResult("000001", "执行失败");
        }
    }

    /**
     * Returns true only when the lookup finds the QQ package. Any exception, including the
     * not-found exception thrown for an absent package, counts as not installed.
     */
    private boolean checkQQInstalled(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
