/*
 * Shared base for the Umeng plugin actions. It binds the PluginPlatform at construction and wraps
 * every reply in ResultUtil's JSON format before passing it to onResult. Subclasses parse their
 * own arguments, map platform names through convertToShareMedia, and report through one of the
 * invoke helpers.
 */
package com.galdarix.uhome.uplus.plugin.upumengplugin.action;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class UpUmengPluginAction extends UpPluginAction {

    /**
     * 参数错误code
     */
    private static final String UM_PARAM_ERROR_CODE = "000001";

    /**
     * 运行失败
     */
    private static final String UM_EXECUTION_ERROR_CODE = "000001";

    /**
     * 成功
     */
    private static final String UM_EXECUTION_SUCCESS_CODE = "000000";

    /**
     * 微信渠道
     */
    protected static final String PLATFORM_WX = "wechat";

    /**
     * qq渠道
     */
    protected static final String PLATFORM_QQ = "qq";

    /**
     * 新浪微博渠道
     */
    protected static final String PLATFORM_SINA = "weibo";

    /**
     * 微信androidmeta中appId的key
     */
    protected static final String WX_KEY = "WX_APPID";

    /**
     * Used by the WeChat actions when no appId is found under WX_KEY.
     */
    protected static final String DEFAULT_WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * 支付成功
     */
    protected static final String WX_CODE_SUCCESS = "0";

    /**
     * 支付取消
     */
    protected static final String WX_CODE_CANCEL = "-2";

    public UpUmengPluginAction(PluginPlatform pluginPlatform) {
        super();
        // Every subclass constructor passes through here, so the platform is set before the action
        // is used.
        setPluginPlatform(pluginPlatform);
    }


    protected void invokeSuccessResult(Object result) {
        onResult(ResultUtil.createJsonResult(UM_EXECUTION_SUCCESS_CODE, "执行成功", result));
    }

    /**
     * The message embeds the raw parameter text, e.g. a param of "{}" gives "参数无效({})". The result
     * data is always null.
     */
    protected void invokeIllegalParamResult(String param) {
        onResult(ResultUtil.createJsonResult(UM_PARAM_ERROR_CODE, "参数无效(" + param + ")", null));
    }

    /**
     * This overload lets callers pick the code; the WeChat actions use it for "000002".
     */
    protected void invokeIllegalParamResult(String errorCode, String param) {
        onResult(ResultUtil.createJsonResult(errorCode, "参数无效(" + param + ")", null));
    }

    protected void invokeFailureResult(String errCode, String errMsg) {
        onResult(ResultUtil.createJsonResult(errCode, errMsg, null));
    }

    /**
     * Matching is exact and case-sensitive: "wechat", "weibo" and "qq" map to WEIXIN, SINA and QQ.
     * Anything else returns null, including "" from a missing key or "WeChat", and callers treat
     * null as an illegal parameter.
     */
    protected SHARE_MEDIA convertToShareMedia(String platform) {
        if (TextUtils.equals(platform, PLATFORM_WX)) {
            return SHARE_MEDIA.WEIXIN;
        } else if (TextUtils.equals(platform, PLATFORM_SINA)) {
            return SHARE_MEDIA.SINA;
        } else if (TextUtils.equals(platform, PLATFORM_QQ)) {
            return SHARE_MEDIA.QQ;
        } else {
            return null;
        }
    }


}
