/*
 * String constants that match the field names of UpSocialAuthData, one for each field except
 * authorizationCode.
 */
package com.galdarix.uhome.uplus.qqmusic.presentation;

public interface UpAuthorizeJsonKeys {
    String OPEN_ID = "openId";
    String REAL_OPEN_ID = "realOpenId";
    String UID = "uid";
    String ACCESS_TOKEN = "accessToken";
    String SOCIAL_APP_ID = "socialAppId";
    String SOCIAL_APP_SECRET = "socialAppSecret";
}
