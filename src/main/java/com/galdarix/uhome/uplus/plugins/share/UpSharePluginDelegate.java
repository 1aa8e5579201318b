/*
 * Declares the two share entry points and the result codes and type strings used by the plugin,
 * its helper and UpShareResult. Failure, cancel, panel-open and not-installed outcomes each carry
 * a distinct code with a display message. APP_UNINSTALL_ERROR is the text matched inside Umeng's
 * error message to tell a missing app from other failures. The platform SHARE_TYPE_ codes are what
 * shareMediaToType returns and what ends up in UpShareResult.shareType. SHARE_TYPE_IMAGE and
 * SHARE_TYPE_WEBPAGE name content kinds instead.
 */
package com.galdarix.uhome.uplus.plugins.share;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.plugins.share.bean.UpShareMini;

/**
 * 分享插件代理
 */
public interface UpSharePluginDelegate {
    /**
     * 分享
     */
    void umengShare(Activity activity, UpShare share, UpShareListener upShareListener, UpBaseCallback<UpShareResult> callback);
    /**
     * 分享小程序
     */
    void umengShareMiniProgram(Activity activity, UpShareMini miniBean, UpShareListener listener, UpBaseCallback<UpShareResult> callback);


    /** 取消码 */
    String CANCEL_CODE = "160002";
    /** 取消备注 */
    String CANCEL_INFO = "取消分享";

    /** 分享失败码 */
    String SHARE_FAILURE_CODE = "160001";
    /** 分享失败备注 */
    String SHARE_FAILURE_INFO = "分享失败";

    /** 分享面板已打开码 */
    String SHARE_PANEL_OPENED_CODE = "160003";
    /** 分享面板已打开备注 */
    String SHARE_PANEL_OPENED_INFO = "分享界面已打开";

    /** 分享时，手机未安装应用错误码 */
    String SHARE_APP_UNINSTALL_CODE = "150001";
    /** 友盟回调错误信息* */
    String APP_UNINSTALL_ERROR = "错误码：2008 错误信息：没有安装应用";
    /** 分享时，手机未安装应用备注 */
    String SHARE_APP_UNINSTALL_INFO = "应用未安装";

    String HTTP_SCHEME = "http";

    /** 复制链接 */
    String SHARE_TYPE_COPY_LINK = "1000";
    /** 在浏览器中打开 */
    String SHARE_TYPE_OPEN_IN_BROWSER = "1001";
    /** 刷新 */
    String SHARE_TYPE_REFRESH = "1002";
    /** 微信 */
    String SHARE_TYPE_WECHAT = "1003";
    /** 微信朋友圈 */
    String SHARE_TYPE_WECHAT_MOMENT = "1004";
    /** 微信收藏 */
    String SHARE_TYPE_WECHAT_FAVORITE = "1006";
    /** 新浪微博 */
    String SHARE_TYPE_SINA = "1005";
    /** QQ */
    String SHARE_TYPE_QQ = "1007";
    /** QQ空间 */
    String SHARE_TYPE_QZONE = "1008";

    /**
     * 分享图片
     */
    String SHARE_TYPE_IMAGE = "image";

    /**
     * 分享页面
     */
    String SHARE_TYPE_WEBPAGE = "webPage";
}
