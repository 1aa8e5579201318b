/*
 * Mutable AuthData holder: the constructor takes every string field and stamps the creation time
 * from the wall clock, the setters then overwrite fields one at a time, and toString prints all of
 * them. No value is checked, so any string field may be null or empty.
 */
package com.galdarix.uhome.uplus.foundation.user.impl;

import com.galdarix.uhome.uplus.foundation.user.AuthData;

/**
 * description: 本地授权
 *
 */
public class AuthDataImpl implements AuthData {
    /**
     * Epoch milliseconds taken at construction; it stays that way unless setCreateTime replaces
     * it.
     */
    private long createTime;
    private String accessToken;
    /**
     * Kept as a String; nothing in this class parses it or compares it with createTime, so any
     * expiry check must do both itself.
     */
    private String expirationInSeconds;
    private String refreshToken;
    private String scope;
    private String tokenType;
    private String uHomeToken;
    private String uHomeUserId;
    private String ucUserId;

    /**
     * Eight parameters of the same String type, so swapped arguments still compile; createTime is
     * not a parameter and is always taken from the clock here.
     */
    public AuthDataImpl(String accessToken, String expirationInSeconds,
                        String refreshToken, String scope,
                        String tokenType, String uHomeToken,
                        String uHomeUserId, String ucUserId) {
        // Wall-clock time, so a later change to the device clock shifts any age computed from this
        // value.
        this.createTime = System.currentTimeMillis();
        this.accessToken = accessToken;
        this.expirationInSeconds = expirationInSeconds;
        this.refreshToken = refreshToken;
        this.scope = scope;
        this.tokenType = tokenType;
        this.uHomeToken = uHomeToken;
        this.uHomeUserId = uHomeUserId;
        this.ucUserId = ucUserId;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    @Override
    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String getExpirationInSeconds() {
        return expirationInSeconds;
    }

    @Override
    public String getRefreshToken() {
        return refreshToken;
    }

    @Override
    public String getScope() {
        return scope;
    }

    @Override
    public String getTokenType() {
        return tokenType;
    }

    @Override
    public String getUHomeToken() {
        return uHomeToken;
    }

    @Override
    public String getUHomeUserId() {
        return uHomeUserId;
    }

    @Override
    public String getUcUserId() {
        return ucUserId;
    }

    /**
     * Replaces the constructor's timestamp with any value, with no check against the current time.
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpirationInSeconds(String expirationInSeconds) {
        this.expirationInSeconds = expirationInSeconds;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    /**
     * Spelled setuHomeToken, not setUHomeToken like the getter, so callers must use this exact
     * name.
     */
    public void setuHomeToken(String uHomeToken) {
        this.uHomeToken = uHomeToken;
    }

    /**
     * Same lower-case u spelling as setuHomeToken, differing from getUHomeUserId.
     */
    public void setuHomeUserId(String uHomeUserId) {
        this.uHomeUserId = uHomeUserId;
    }

    public void setUcUserId(String ucUserId) {
        this.ucUserId = ucUserId;
    }

    @Override
    public String toString() {
        // Prints every field, both tokens included, as name='value' pairs with createTime
        // unquoted; null fields appear as the text null.
        return "CacheAuthData{" +
                "createTime=" + createTime +
                ", accessToken='" + accessToken + '\'' +
                ", expirationInSeconds='" + expirationInSeconds + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", scope='" + scope + '\'' +
                ", tokenType='" + tokenType + '\'' +
                ", uHomeToken='" + uHomeToken + '\'' +
                ", uHomeUserId='" + uHomeUserId + '\'' +
                ", ucUserId='" + ucUserId + '\'' +
                '}';
    }
}
