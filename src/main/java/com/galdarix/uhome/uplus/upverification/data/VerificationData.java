/*
 * Plain holder of the tokens and user IDs returned by a successful one-key login.
 * OneKeyLoginBusiness fills every field from VerificationResult and passes the object to
 * VerificationCallback.onSuccess. Values are stored exactly as the server sent them, with no
 * checks in any accessor.
 */
package com.galdarix.uhome.uplus.upverification.data;

/**
 * 一键登录数据
 */

public class VerificationData {
    // 用于刷新token
    private String refreshToken;
    // Zuul认证使用的accessToken
    private String accountToken;
    // UHome项目使用的accessToken
    private String uhomeAccessToken;
    /**
     * Copied unchanged from VerificationResult.getTokenType.
     */
    private String tokenType;
    // UHome统一账号ID
    private String uhomeUserId;
    // 过期时间，单位：秒带值
    private String expirationInSeconds;
    /**
     * Copied unchanged from VerificationResult.getScope.
     */
    private String scope;
    // 云端用户ID
    private String uocUserId;

    /**
     * Setters simply overwrite the field; a null argument is stored as-is.
     */
    public String getUocUserId() {
        return uocUserId;
    }

    public void setUocUserId(String uocUserId) {
        this.uocUserId = uocUserId;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getAccountToken() {
        return accountToken;
    }

    public void setAccountToken(String accountToken) {
        this.accountToken = accountToken;
    }

    public String getUhomeAccessToken() {
        return uhomeAccessToken;
    }

    public void setUhomeAccessToken(String uhomeAccessToken) {
        this.uhomeAccessToken = uhomeAccessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public String getUhomeUserId() {
        return uhomeUserId;
    }

    public void setUhomeUserId(String uhomeUserId) {
        this.uhomeUserId = uhomeUserId;
    }

    public String getExpirationInSeconds() {
        return expirationInSeconds;
    }

    public void setExpirationInSeconds(String expirationInSeconds) {
        this.expirationInSeconds = expirationInSeconds;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }
}
