// Stand-in for the Umeng share SDK (com.umeng.socialize, not served): the app id and secret the app
// registered for each platform (none registered: both stay empty).
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

public class PlatformConfig {
    private static final Map<SHARE_MEDIA, Platform> configs = new EnumMap<>(SHARE_MEDIA.class);

    public static synchronized Platform getPlatform(SHARE_MEDIA media) {
        Platform platform = configs.get(media);
        if (platform == null) {
            platform = new Platform();
            configs.put(media, platform);
        }
        return platform;
    }

    public static class Platform {
        private String appid = "";
        private String appSecret = "";

        public String getAppid() {
            return appid;
        }

        public String getAppSecret() {
            return appSecret;
        }
    }
}
