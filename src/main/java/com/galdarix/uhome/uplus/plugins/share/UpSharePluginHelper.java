/*
 * Static helpers for the share plugin: mapping Umeng platform values to the plugin's type codes,
 * checking whether Sina Weibo is installed and whether the host app is the uplus package, showing
 * a not-installed hint, and Base64 decoding. UpSharePlugin uses the mapping in each Umeng
 * callback, and the install and package checks decide whether the hint is shown.
 */
package com.galdarix.uhome.uplus.plugins.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.galdarix.uhome.uplus.utils.MToast;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享插件助手类
 */
public class UpSharePluginHelper {

    /**
     * 分享平台类型转成分享平台类型字符串
     *
     * @param shareMedia 分享平台类型
     * @return 分享平台类型字符串
     */
    public static String shareMediaToType(SHARE_MEDIA shareMedia) {
        // A null shareMedia throws NullPointerException from the switch. Platforms other than the
        // six cases fall through to null; for example, QQ maps to "1007".
        switch (shareMedia) {
            case WEIXIN:
                return UpSharePluginDelegate.SHARE_TYPE_WECHAT;
            case WEIXIN_CIRCLE:
                return UpSharePluginDelegate.SHARE_TYPE_WECHAT_MOMENT;
            case WEIXIN_FAVORITE:
                return UpSharePluginDelegate.SHARE_TYPE_WECHAT_FAVORITE;
            case SINA:
                return UpSharePluginDelegate.SHARE_TYPE_SINA;
            case QQ:
                return UpSharePluginDelegate.SHARE_TYPE_QQ;
            case QZONE:
                return UpSharePluginDelegate.SHARE_TYPE_QZONE;
        }
        return null;
    }

    /**
     * 显示未安装应用提示
     *
     * @param context
     */
    public static void showUninstall(Context context) {

        if (context == null) {
            return;
        }
        // Returns without action for a null context; otherwise constructs an MToast with the
        // not-installed string resource.
        new MToast(context, R.string.uplus_plugin_share_uninstall_app);
    }

    /**
     * 微博
     */
    static boolean isSinaInstalled(Activity activity) {
        return UMShareAPI.get(activity.getApplicationContext()).isInstall(activity, SHARE_MEDIA.SINA);
    }


    /**
     * 不同app下获取包名的不同方式
     *
     * @param activity 当前Activity
     * @return true 本应用，false 其他app
     */
    public static boolean isUplusApp(Activity activity) {
        String packageName = activity.getApplicationInfo().packageName;
        // Exact package comparison, so a build under any other package name returns false and the
        // hint is not shown.
        return !TextUtils.isEmpty(packageName) && TextUtils.equals("com.galdarix.uhome.uplus", packageName);
    }

    /**
     * base64解码
     * @param data 需要解码的数据
     * @return 解码后的byte数值
     */
    public static byte[] base64Decode(String data) {
        // NO_WRAP matters only for encoding; a malformed string makes decode throw
        // IllegalArgumentException.
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
