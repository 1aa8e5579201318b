/*
 * Static settings for the QQ Music flow. The callback URL is rebuilt on each call from a fixed
 * scheme and the current qqMusicHost, so later changes to the host show up.
 */
package com.galdarix.uhome.uplus.qqmusic.presentation;

public class Config {

    public static final String BIND_PLATFORM = "phone";

    public static String qqMusicHost = "";

    public final static String OPENID_APPID = "YOUR_OPENID_APPID";

    public final static String OPENID_APP_PRIVATE_KEY = "YOUR_OPENID_APP_PRIVATE_KEY";

    public static String getQqMusicCallBackUrl() {
        return "uplusappqqmusicauth://"+qqMusicHost;
    }

}
