/*
 * Resolves the user-center base URL, client id and secret. Each value comes from up-config first,
 * with manifest meta-data used when the config value is null or empty. URL and secret are read per
 * server environment through UpConfigUtil; the client id is read directly by key, so it does not
 * vary with the environment.
 */
package com.galdarix.uhome.upbase.util;

import android.text.TextUtils;

class UserCenterConfig {

    private static final String TAG = "UserCenterConfig";

    private UserCenterConfig() {}

    /*meta*/
    private static final String HR_UC_CID_MANIFEST = "HR_UC_CID"; //client id
    private static final String HR_UC_SEC_MANIFEST = "HR_UC_SEC"; //client secret
    private static final String HR_UC_URL_MANIFEST = "HR_UC_URL"; //base url
    /*clientkey*/
    private static final String HR_UC_CID = "PlatformClientIDAndroid"; //client id
    private static final String HR_UC_SEC = "PlatformClientSecret"; //client secret
    private static final String HR_UC_URL = "PlatformUserCenter"; //base url


    /**
     * TextUtils.isEmpty treats null and "" alike, so either result sends the lookup to the
     * manifest key.
     */
    public static String getUrl() {
        String upConfigUrl = UpConfigUtil.getEnvValueFromUpConfig(HR_UC_URL, "");
        if(TextUtils.isEmpty(upConfigUrl)){
        	return AppInfo.getInstance().getMetaDataByKey(HR_UC_URL_MANIFEST, "");
        }
        return upConfigUrl;
    }

    /**
     * Reads the key through AppInfo's plain lookup with a "" default rather than the environment
     * table used by getUrl and getSecret.
     */
    public static String getClientId() {
        String upConfigCid = AppInfo.getInstance().getUpConfigDataByKey(HR_UC_CID,"");
        if(TextUtils.isEmpty(upConfigCid)) return AppInfo.getInstance().getMetaDataByKey(HR_UC_CID_MANIFEST, "");
        return upConfigCid;
    }

    public static String getSecret() {
        String upConfigSec = UpConfigUtil.getEnvValueFromUpConfig(HR_UC_SEC, "");
        if(TextUtils.isEmpty(upConfigSec)){
            return AppInfo.getInstance().getMetaDataByKey(HR_UC_SEC_MANIFEST, "");
        }
        return upConfigSec;
    }

}
