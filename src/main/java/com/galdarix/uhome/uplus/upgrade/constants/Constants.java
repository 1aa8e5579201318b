/*
 * Shared constant keys and codes for the upgrade module: string keys and values, a default
 * boolean, and int codes for version type (1 official, 2 invite) and check mode (0 manual, 1
 * auto). The codes are plain ints, so they can be compared directly with values from elsewhere.
 */
package com.galdarix.uhome.uplus.upgrade.constants;

public class Constants {

    public static final String GIO_KEY_DATA_TYPE = "data_type";
    public static final String GIO_KEY_URL = "url_key";
    public static final String GIO_EVENT_SHOW = "MB34557";
    public static final String GIO_EVENT_DOWNLOAD = "MB34539";
    public static final String DATA_SHOW = "1";
    public static final String DATA_DOWNLOAD = "2";
    /**
     * Default value for the wifi auto-download switch.
     */
    public static final boolean DEFAULT_WIFI_DOWNLOAD = true;

    /**
     * 本地缓存，上次升级的版本
     */
    public static final String LAST_UPGRADE_VERSION = "last_upgrade_version";

    /**
     * Key strings for the notification apply forbid flag and apply time. They are separate from
     * the wifi auto-download key below.
     */
    public static final String KEY_NOTIFICATION_APPLY_FORBID = "notification_apply_forbid";
    public static final String KEY_NOTIFICATION_APPLY_TIME = "notification_apply_time";

    public static final String KEY_WIFI_AUTO_DOWNLOAD = "wifi_auto_download";

    public static class VersionType {

        /**
         * 正式版本
         */
        @SuppressWarnings("unused")
        public static final int OFFICIAL = 1;

        /**
         * 邀请版本
         */
        @SuppressWarnings("unused")
        public static final int INVITE = 2;

    }

    public static class CheckState {
        /**
         * 手动查询
         */
        @SuppressWarnings("unused")
        public static final int MANUAL = 0;


        /**
         * 自动查询
         */
        @SuppressWarnings("unused")
        public static final int AUTO = 1;

    }

}
