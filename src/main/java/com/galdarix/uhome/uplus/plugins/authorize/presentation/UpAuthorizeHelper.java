/*
 * Converts between platform strings, the social SDK's SHARE_MEDIA values and UpSocialAuthData.
 * convertToShareMedia turns a type string into a SHARE_MEDIA. createUpSocialLoginInfo builds auth
 * data from the SDK's result map, and socialAuthDataToJsonObject writes that data out under the
 * keys in UpAuthorizeJsonKeys.
 */
package com.galdarix.uhome.uplus.plugins.authorize.presentation;

import android.text.TextUtils;

import com.galdarix.uhome.upbase.util.JsonUtils;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpAuthorizeHelper {

    public static final String WEIBO_PLATFORM = "weibo";
    public static final String WEIXIN_PLATFORM = "wechat";
    public static final String QQ_PLATFORM = "qq";

    /**
     * 将第三方认证信息转成Json对象
     *
     * @param info 第三方认证信息内容
     * @return 转换后的Json对象, 为空时返回null
     * @see #createUpSocialLoginInfo(SHARE_MEDIA, Map)
     */
    public static JSONObject socialAuthDataToJsonObject(UpSocialAuthData info) throws JSONException {

        if (info == null) {
            return null;
        }

        JSONObject json = new JSONObject();

        // Each of the six auth fields is stored under its key from UpAuthorizeJsonKeys.
        JsonUtils.put(json, UpAuthorizeJsonKeys.OPEN_ID, info.getOpenId());
        JsonUtils.put(json, UpAuthorizeJsonKeys.REAL_OPEN_ID, info.getRealOpenId());
        JsonUtils.put(json, UpAuthorizeJsonKeys.UID, info.getUid());
        JsonUtils.put(json, UpAuthorizeJsonKeys.ACCESS_TOKEN, info.getAccessToken());
        JsonUtils.put(json, UpAuthorizeJsonKeys.SOCIAL_APP_ID, info.getSocialAppId());
        JsonUtils.put(json, UpAuthorizeJsonKeys.SOCIAL_APP_SECRET, info.getSocialAppSecret());

        return json;
    }

    /**
     * 创建第三方自动登录信息
     *
     * @param shareMedia 多社交平台
     * @param map 社交平台返回数据
     * @return 构造第三方自动登录信息
     */
    public static UpSocialAuthData createUpSocialLoginInfo(SHARE_MEDIA shareMedia, Map<String, String> map) {

        UpSocialAuthData info = new UpSocialAuthData();
        // A null map still yields an empty, non-null info object, so callers get an instance
        // either way.
        if (map == null) {
            return info;
        }

        // openId and uid both come from the map's "uid" entry, while realOpenId takes "openid"; a
        // map with uid "u1" and openid "o1" gives openId "u1", uid "u1" and realOpenId "o1".
        info.setOpenId(map.get("uid"));
        info.setRealOpenId(map.get("openid"));
        info.setUid(map.get("uid"));
        info.setAccessToken(map.get("access_token"));
        // App id and secret come from the SDK's registered configuration for this platform, not
        // from the map.
        info.setSocialAppId(PlatformConfig.getPlatform(shareMedia).getAppid());
        info.setSocialAppSecret(PlatformConfig.getPlatform(shareMedia).getAppSecret());

        return info;
    }

    /**
     * 将第三方类型转换为SHARE_MEDIA
     * @param socialType 第三方类型
     * @return 转换后的SHARE_MEDIA
     */
    public static SHARE_MEDIA convertToShareMedia(String socialType) {

        SHARE_MEDIA shareMedia = null;
        // TextUtils.equals matches exactly and accepts null, so null or a differently cased string
        // such as "WeChat" falls through to null.
        if (TextUtils.equals(socialType, WEIXIN_PLATFORM)) {
            shareMedia = SHARE_MEDIA.WEIXIN;
        } else if (TextUtils.equals(socialType, WEIBO_PLATFORM)) {
            shareMedia = SHARE_MEDIA.SINA;
        } else if (TextUtils.equals(socialType, QQ_PLATFORM)) {
            shareMedia = SHARE_MEDIA.QQ;
        }

        return shareMedia;
    }
}
