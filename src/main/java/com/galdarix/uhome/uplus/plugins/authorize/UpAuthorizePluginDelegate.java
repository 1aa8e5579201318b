package com.galdarix.uhome.uplus.plugins.authorize;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.plugins.authorize.presentation.UpSocialAuthData;
import com.galdarix.uhome.uplus.plugins.core.UpPluginErrors;

import org.json.JSONObject;

/**
 * Authorize Delegate Interface 
 *
 */

public interface UpAuthorizePluginDelegate extends UpPluginErrors.ExtraCode {

    /**
     * Extra code returned when the user cancels a third-party login.
     */
    public static final String EXTRA_CODE_SOCIAL_LOGIN_CANCEL = "110010";
    public static final String EXTRA_INFO_SOCIAL_LOGIN_CANCEL = "取消第三方登录";

    /**
     * 调用第三方登录
     * @param appType 应用类型
     * @param activity 当前Activity
     * @param callback 调用回调
     */
    void socialLogin(String appType, Activity activity, UpBaseCallback<UpSocialAuthData> callback);

    /**
     * 查询第三方应用是否被安装
     * @param appType 应用类型
     * @param activity 当前Activity
     * @param callback 调用回调
     */
    void checkAppIsInstalled(String appType, Activity activity, UpBaseCallback<Boolean> callback);

    /**
     * 请求QQ音乐授权
     * @param activity 当前Activity
     * @param callback 调用回调
     */
    void qqMusicAuth(Activity activity, UpBaseCallback<JSONObject> callback);
}
