/*
 * Maps platform names given by callers to Umeng SHARE_MEDIA values and to Chinese display names.
 * platformMap keeps all six names distinct, while both converters collapse them: every Wechat name
 * becomes WEIXIN and QQzone becomes QQ. An unknown or null name gives null from both converters,
 * and TextUtils.equals compares null without throwing.
 */
package com.galdarix.uhome.uplus.plugin.upshareplugin.utils;

import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class ShareHelper {

    /**
     * Keys are case-sensitive, and get on an unlisted name returns null. For example,
     * WechatTimeLine maps to WEIXIN_CIRCLE here.
     */
    public static final Map<String, SHARE_MEDIA> platformMap = new HashMap<String, SHARE_MEDIA>() {
        {
            put("Sina", SHARE_MEDIA.SINA);
            put("WechatSession", SHARE_MEDIA.WEIXIN);
            put("WechatTimeLine", SHARE_MEDIA.WEIXIN_CIRCLE);
            put("WechatFavorite", SHARE_MEDIA.WEIXIN_FAVORITE);
            put("QQ", SHARE_MEDIA.QQ);
            put("QQzone", SHARE_MEDIA.QZONE);
        }
    };

    /**
     * For example, "WechatTimeLine" returns WEIXIN here, although platformMap gives WEIXIN_CIRCLE
     * for the same name.
     */
    public static SHARE_MEDIA convertToShareMedia(String platform) {
        SHARE_MEDIA shareMedia = null;
        if (TextUtils.equals(platform, "WechatSession")
                || TextUtils.equals(platform, "WechatFavorite")
                || TextUtils.equals(platform, "WechatTimeLine")) {
            shareMedia = SHARE_MEDIA.WEIXIN;
        } else if (TextUtils.equals(platform, "Sina")) {
            shareMedia = SHARE_MEDIA.SINA;
        } else if (TextUtils.equals(platform, "QQ")
                || TextUtils.equals(platform, "QQzone")) {
            shareMedia = SHARE_MEDIA.QQ;
        }
        return shareMedia;
    }

    /**
     * Uses the same grouping as convertToShareMedia, so "QQzone" yields "QQ" and any Wechat name
     * yields the WeChat label.
     */
    public static String convertToPlatformDesc(String platform) {
        String platformDesc = null;
        if (TextUtils.equals(platform, "WechatSession")
                || TextUtils.equals(platform, "WechatFavorite")
                || TextUtils.equals(platform, "WechatTimeLine")) {
            platformDesc = "微信";
        } else if (TextUtils.equals(platform, "Sina")) {
            platformDesc = "新浪微博";
        } else if (TextUtils.equals(platform, "QQ")
                || TextUtils.equals(platform, "QQzone")) {
            platformDesc = "QQ";
        }
        return platformDesc;
    }
}
