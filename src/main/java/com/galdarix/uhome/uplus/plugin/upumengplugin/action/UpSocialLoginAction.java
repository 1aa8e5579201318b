/*
 * Starts a third-party login through the UmProvider and relays the outcome to the plugin caller.
 * execute validates the input, then hands an UMAuthListener to socialLogin. The reply is sent
 * later from whichever terminal callback the provider fires, not from execute itself. On
 * completion, convertSuccessResult reshapes the provider's map into token, id and app credential
 * fields.
 */
package com.galdarix.uhome.uplus.plugin.upumengplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upumengplugin.UpUmengPluginManager;
import com.galdarix.uhome.uplus.plugin.upumengplugin.log.UpUmengPluginLog;
import com.galdarix.uhome.uplus.plugin.upumengplugin.provider.UmProvider;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpSocialLoginAction extends UpUmengPluginAction {

    public static final String ACTION_NAME = "socialLoginForUmPlugin";

    public UpSocialLoginAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject arg, Activity activity) {
        super.execute(action, arg, activity);
        UpUmengPluginLog.logger().debug("UpSocialLoginAction execute argument is {}", arg);
        String platform = arg.optString("platform");
        SHARE_MEDIA platformEnum = convertToShareMedia(platform);
        // An unknown platform name maps to null, and the login needs an activity, so either case
        // ends with the illegal-parameter reply that echoes the whole argument.
        if (platformEnum == null || activity == null) {
            UpUmengPluginLog.logger().debug("UpSocialLoginAction notify param illegal result");
            invokeIllegalParamResult(arg.toString());
            return;
        }

        UmProvider umProvider = UpUmengPluginManager.getInstance().getUmProvider();
        // onStart only logs; each of onComplete, onError and onCancel sends one result.
        umProvider.socialLogin(activity, platformEnum, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA shareMedia) {
                UpUmengPluginLog.logger().debug("UpSocialLoginAction onStart media is {}", shareMedia);
            }

            @Override
            public void onComplete(SHARE_MEDIA shareMedia, int authAction, Map<String, String> map) {
                UpUmengPluginLog.logger().debug("UpSocialLoginAction onComplete media is{} action is {}", shareMedia, authAction);
                // A JSONException while building the object turns a successful login into the
                // "000001" failure, so the caller is not left without a reply.
                try {
                    invokeSuccessResult(convertSuccessResult(shareMedia, map));
                } catch (JSONException e) {
                    UpUmengPluginLog.logger().error("UpSocialLoginAction convertSuccessResult error", e);
                    invokeFailureResult("000001", "第三方登录失败");
                }
            }

            @Override
            public void onError(SHARE_MEDIA shareMedia, int authAction, Throwable throwable) {
                UpUmengPluginLog.logger().error("UpSocialLoginAction onError media is {} action is {}", shareMedia, authAction, throwable);
                invokeFailureResult("000001", "第三方登录失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA shareMedia, int authAction) {
                UpUmengPluginLog.logger().debug("UpSocialLoginAction onCancel media is {}, action is {}", shareMedia, authAction);
                // Cancellation has its own code "110010", so the caller can tell a user cancel
                // from an error, which uses "000001".
                invokeFailureResult("110010", "取消第三方登录");
            }
        });
    }

    /**
     * Keys are renamed from the provider's map: "uid" becomes openId and "openid" becomes
     * realOpenId. A null map gives an empty object. The app id and secret come from the provider
     * for the same platform, not from the map.
     */
    private JSONObject convertSuccessResult(SHARE_MEDIA platform, Map<String, String> map) throws JSONException {
        JSONObject result = new JSONObject();
        if (map == null) {
            return result;
        }
        result.put("accessToken", map.get("accessToken"));
        result.put("openId", map.get("uid"));
        result.put("realOpenId",map.get("openid"));

        UmProvider umProvider = UpUmengPluginManager.getInstance().getUmProvider();
        result.put("socialAppId", umProvider.getPlatformAppId(platform));
        result.put("socialAppSecret", umProvider.getPlatformAppSecret(platform));

        // unionId is always present in the result, e.g. a map of {"uid":"u1"} yields unionId "".
        if (map.containsKey("unionid")) {
            result.put("unionId", map.get("unionid"));
        } else {
            result.put("unionId", "");
        }

        return result;
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }


}
