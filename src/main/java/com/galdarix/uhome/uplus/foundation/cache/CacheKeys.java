/*
 * Names the keys under which user-domain data is stored. UpUserDomainCacheImpl uses the short
 * camel-case keys with values wrapped in a CacheMo. The hyphenated PREFS_KEY_ names form a
 * separate set; of these, it reads PREFS_KEY_AUTH_DATA as a fallback for auth data and deletes it
 * when auth data is cleared.
 */
package com.galdarix.uhome.uplus.foundation.cache;

public interface CacheKeys {

    /**
     * 过期时间
     */
    String EXPIRY_TIME = "expiryTime";

    /**
     * 用户令牌
     */
    String AUTH_DATA = "authData";

    /**
     * 当前的家庭ID
     */
    String CURRENT_FAMILY_ID = "currentFamilyId";

    /**
     * 用户信息
     */
    String USER_INFO = "userInfo";

    /**
     * 家庭列表
     */
    String FAMILY_LIST = "familyList";

    /**
     * 设备列表
     */
    String DEVICE_LIST = "deviceList";

    /**
     * 地址列表
     */
    String ADDRESS_LIST = "addressList";

    /**
     * 终端列表
     */
    String TERMINAL_LIST = "terminalList";

    /**
     * 刷新完毕标志
     */
    String REFRESH_COMPLETED = "refreshCompleted";

    /**
     * Values under this key are read without the CacheMo wrapper, so they must hold plain
     * AuthDataImpl JSON.
     */
    String PREFS_KEY_AUTH_DATA = "user-auth-data";

    String PREFS_KEY_FAMILY_LIST = "family-list-data";

    String PREFS_KEY_DEVICE_LIST = "device-list-data";

    String PREFS_KEY_USER_INFO = "user-info-data";

    String PREFS_KEY_EXPIRY_TIME = "user-data-expiry-time";

    String PREFS_KEY_CURRENT_FAMILY_ID = "user-current-family-id";

    String PREFS_KEY_REFRESH_COMPLETED = "user-data-refresh-completed";

}
