/*
 * Implements the authorize delegate on top of UMShareAPI. socialLogin maps a platform string to a
 * SHARE_MEDIA, asks the SDK for platform info and turns the listener outcome into an UpBaseResult
 * for the callback. checkAppIsInstalled uses the same mapping, but probes the package manager
 * directly for "qq" and asks the SDK about the other platforms. qqMusicAuth hands the request to
 * UpQqMusicPlugin. In both lookups a bad platform string or a null activity ends in
 * invokeIllegalArgument rather than a thrown exception.
 */
package com.galdarix.uhome.uplus.plugins.authorize;

import android.app.Activity;
import android.content.Context;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.plugins.authorize.presentation.UpAuthorizeHelper;
import com.galdarix.uhome.uplus.plugins.authorize.presentation.UpSocialAuthData;
import com.galdarix.uhome.uplus.plugins.core.UpPluginBase;
import com.galdarix.uhome.uplus.plugins.core.UpPluginErrors;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.galdarix.uhome.uplus.qqmusic.UpQqMusicPlugin;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;

import java.util.Map;

/**
 * Authorize Plugin，用于调用第三方登录授权
 *
 */

public class UpAuthorizePlugin extends UpPluginBase implements UpAuthorizePluginDelegate {

    @Override
    public void socialLogin(String socialType, Activity activity, final UpBaseCallback<UpSocialAuthData> callback) {

        // Only "wechat", "weibo" and "qq" map to a platform; any other string, null included,
        // gives null and the call ends with an illegal-argument result.
        SHARE_MEDIA shareMedia = UpAuthorizeHelper.convertToShareMedia(socialType);
        if (shareMedia == null || activity == null) {
            invokeIllegalArgument(callback);
            return;
        }

        UMShareAPI umShareAPI = UMShareAPI.get(activity);
        // The result arrives later through the listener, so this method returns at once and the
        // callback is answered from onComplete, onError or onCancel.
        umShareAPI.getPlatformInfo(activity, shareMedia, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA shareMedia) {
                UpPluginLog.logger().info("UMAuthListener onStart:{}", shareMedia.toString());
            }

            @Override
            public void onComplete(SHARE_MEDIA shareMedia, int action, Map<String, String> data) {
                UpPluginLog.logger().info("UMAuthListener onComplete:{}", shareMedia.toString());
                // The raw SDK map becomes UpSocialAuthData, with app id and secret taken from the
                // SDK's platform configuration rather than from the map.
                UpSocialAuthData info = UpAuthorizeHelper.createUpSocialLoginInfo(shareMedia, data);
                UpBaseResult<UpSocialAuthData> result = createSuccessResult(info);
                invokeCallback(result, callback);
            }

            @Override
            public void onError(SHARE_MEDIA shareMedia, int action, Throwable throwable) {
                UpPluginLog.logger().info("UMAuthListener onError:{}", shareMedia.toString());
                String errorCode = UpPluginErrors.ExtraCode.UNKNOWN;
                // Error info joins the text registered for the unknown code with the throwable's
                // message, separated by " : ".
                String errorInfo = UpPluginErrors.getInfoByCode(errorCode) + " : " + throwable.getMessage();
                UpBaseResult<UpSocialAuthData> result = new UpBaseResult<UpSocialAuthData>(
                        UpBaseCode.FAILURE, null, errorCode, errorInfo);

                invokeCallback(result, callback);
            }

            @Override
            public void onCancel(SHARE_MEDIA shareMedia, int action) {
                UpPluginLog.logger().info("UMAuthListener onCancel:{}, {}", shareMedia.toString(), action);
                // Cancellation gets its own extra code from the delegate interface, so callers can
                // tell it apart from an error.
                String errorCode = EXTRA_CODE_SOCIAL_LOGIN_CANCEL;
                String errorInfo = EXTRA_INFO_SOCIAL_LOGIN_CANCEL;
                UpBaseResult<UpSocialAuthData> result = new UpBaseResult<UpSocialAuthData>(
                        UpBaseCode.FAILURE, null, errorCode, errorInfo);
                invokeCallback(result, callback);
            }
        });
    }

    @Override
    public void checkAppIsInstalled(String platform, Activity activity, UpBaseCallback<Boolean> callback) {

        SHARE_MEDIA shareMedia = UpAuthorizeHelper.convertToShareMedia(platform);
        if (shareMedia == null || activity == null) {
            invokeIllegalArgument(callback);
            return;
        }

        try {
            boolean result;
            // QQ is checked by a package lookup instead of UMShareAPI.isInstall; the other two
            // platforms go through the SDK.
            if (UpAuthorizeHelper.QQ_PLATFORM.equals(platform)) {
                result = checkQQInstalled(activity.getApplicationContext());
            } else {
                UMShareAPI umShareAPI = UMShareAPI.get(activity.getApplicationContext());
                result = umShareAPI.isInstall(activity, shareMedia);
            }
            invokeCallback(createSuccessResult(result), callback);
        } catch (Exception e) {
            invokeIllegalArgument(callback);
        }
    }

    @Override
    public void qqMusicAuth(Activity activity, UpBaseCallback<JSONObject> callback) {
        // Hands on to the QQ Music plugin, which starts its auth screen and answers the callback.
        new UpQqMusicPlugin().qqMusicAuth(activity, callback);
    }

    /**
     * Returns true when the package manager knows the hard-coded package; the lookup throws when
     * the package is absent, and that exception is swallowed into false.
     */
    private boolean checkQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (Exception e) {
        }
        return false;
    }
}
