/*
 * JSON key names under which UpAuthorizeHelper.socialAuthDataToJsonObject writes UpSocialAuthData
 * fields.
 */
package com.galdarix.uhome.uplus.plugins.authorize.presentation;

public interface UpAuthorizeJsonKeys {
    /**
     * 第三方平台返回的uid
     */
    String OPEN_ID = "openId";

    /**
     * 第三方平台返回的openid
     * @see #OPEN_ID
     */
    String REAL_OPEN_ID = "realOpenId";

    /**
     * Key for the uid field, which createUpSocialLoginInfo fills from the same map entry as
     * openId.
     */
    String UID = "uid";

    /**
     * 用于第三方应用登录的AccessToken
     */
    String ACCESS_TOKEN = "accessToken";

    /**
     * SDK注册第三方登录平台的AppId
     */
    String SOCIAL_APP_ID = "socialAppId";

    /**
     * SDK注册第三方登录平台的AppSecret
     */
    String SOCIAL_APP_SECRET = "socialAppSecret";
}
