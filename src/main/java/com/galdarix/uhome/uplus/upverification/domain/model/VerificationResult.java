/*
 * Holds the token set returned by a one-key login: refresh, account and access tokens, their type,
 * scope and lifetime, and two user ids. Callers can only read it, as there are no setters or
 * constructor arguments; toString shows the user ids and expiry and leaves every token out of its
 * text.
 */
package com.galdarix.uhome.uplus.upverification.domain.model;

/**
 * 一键登录结果：服务端返回的token信息
 */
public class VerificationResult {
    private String refreshToken;
    private String accountToken;
    private String uhomeAccessToken;
    private String tokenType;
    private String uhomeUserId;
    // 过期时间，单位：秒
    private String expiresIn;
    private String scope;
    private String uocUserId;

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getAccountToken() {
        return accountToken;
    }

    public String getUhomeAccessToken() {
        return uhomeAccessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getUhomeUserId() {
        return uhomeUserId;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public String getScope() {
        return scope;
    }

    public String getUocUserId() {
        return uocUserId;
    }

    @Override
    public String toString() {
        return "VerificationResult{" +
                "uhomeUserId='" + uhomeUserId + '\'' +
                ", uocUserId='" + uocUserId + '\'' +
                ", expiresIn='" + expiresIn + '\'' +
                '}';
    }
}
