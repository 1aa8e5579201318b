/*
 * Mutable holder for a social login result, filled through setters by
 * UpAuthorizeHelper.createUpSocialLoginInfo and read back when converting it to JSON or text.
 */
package com.galdarix.uhome.uplus.plugins.authorize.presentation;

/**
 * 第三方登录认证信息内容
 *
 */

public class UpSocialAuthData {

    /**
     * Filled from the platform's "uid" entry, the same value as uid.
     */
    private String openId;
    /**
     * Filled from the platform's "openid" entry.
     */
    private String realOpenId;
    private String uid;
    private String accessToken;
    private String socialAppId;
    /**
     * Taken from the SDK's platform configuration, not from the login response.
     */
    private String socialAppSecret;
    /**
     * Neither createUpSocialLoginInfo nor socialAuthDataToJsonObject touches this field; it is
     * reached only through its accessors and toString.
     */
    private String authorizationCode;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getRealOpenId() {
        return realOpenId;
    }

    public void setRealOpenId(String realOpenId) {
        this.realOpenId = realOpenId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getSocialAppId() {
        return socialAppId;
    }

    public void setSocialAppId(String socialAppId) {
        this.socialAppId = socialAppId;
    }

    public String getSocialAppSecret() {
        return socialAppSecret;
    }

    public void setSocialAppSecret(String socialAppSecret) {
        this.socialAppSecret = socialAppSecret;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public void setAuthorizationCode(String code) {
        this.authorizationCode = code;
    }

    @Override
    public String toString() {
        // Builds a one-line dump of every field with each value in quotes; a null field prints as
        // 'null', for example openId='null'.
        final StringBuilder sb = new StringBuilder("UpSocialAuthData{");
        sb.append("openId='").append(openId).append('\'');
        sb.append(", realOpenId='").append(realOpenId).append('\'');
        sb.append(", uid='").append(uid).append('\'');
        sb.append(", accessToken='").append(accessToken).append('\'');
        sb.append(", socialAppId='").append(socialAppId).append('\'');
        sb.append(", socialAppSecret='").append(socialAppSecret).append('\'');
        sb.append(", authorizationCode='").append(authorizationCode).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
