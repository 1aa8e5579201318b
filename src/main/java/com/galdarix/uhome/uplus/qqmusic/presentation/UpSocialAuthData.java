/*
 * Mutable holder for an account-binding record: the open IDs, the user's uid, an access token, a
 * third-party app ID and secret, and an authorization code. Every field starts as null and changes
 * only through its setter, with no validation. It carries no behavior beyond accessors and a
 * string form, so any meaning attached to the fields comes from the code that fills and reads
 * them.
 */
package com.galdarix.uhome.uplus.qqmusic.presentation;

public class UpSocialAuthData {

    private String openId;           //绑定账号的openId
    private String realOpenId;       //绑定账号的实名openId
    private String uid;              //绑定用户的账号uid
    private String accessToken;      //绑定用户的授权码
    private String socialAppId;      //三方厂商的APP ID,命名为 "socialAppId"；
    private String socialAppSecret;  //三方厂商的APP Secret，命名为" socialAppSecret"；

    //授权码 加密处理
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

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }

    /**
     * Lists all seven fields in declaration order inside single quotes. A null field prints as
     * 'null', so an unset field and the literal text "null" look the same here.
     */
    @Override
    public String toString() {
        return "UpSocialAuthData{" +
                "openId='" + openId + '\'' +
                ", realOpenId='" + realOpenId + '\'' +
                ", uid='" + uid + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", socialAppId='" + socialAppId + '\'' +
                ", socialAppSecret='" + socialAppSecret + '\'' +
                ", authorizationCode='" + authorizationCode + '\'' +
                '}';
    }
}
