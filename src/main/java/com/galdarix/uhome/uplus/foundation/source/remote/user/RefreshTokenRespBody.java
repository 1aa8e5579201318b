/*
 * Maps a token reply onto Java fields. Gson's SerializedName annotations bind the snake_case keys
 * to camel-case names, and scope needs no annotation because its key and name match. Only plain
 * accessors follow, so nothing is checked or refreshed here.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.user;

import com.google.gson.annotations.SerializedName;

/**
 * Tokens of the user center (OAuth names).
 */
public class RefreshTokenRespBody {

    @SerializedName("access_token")
    private String accessToken;

    /**
     * A primitive with a getter and no setter, so it stays 0 when the key is absent. It is a
     * lifetime rather than a point in time, so the expiry moment must be worked out from when the
     * reply arrived.
     */
    @SerializedName("expires_in")
    private int expiresIn;

    @SerializedName("refresh_token")
    private String refreshToken;

    private String scope;

    @SerializedName("token_type")
    private String tokenType;

    /**
     * The uhome_ keys are read into their own fields, kept apart from the OAuth-named ones.
     */
    @SerializedName("uhome_access_token")
    private String uhomeAccessToken;

    @SerializedName("uhome_user_id")
    private String uhomeUserId;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getTokenType() {
        return tokenType;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public String getUhomeAccessToken() {
        return uhomeAccessToken;
    }

    public void setUhomeAccessToken(String uhomeAccessToken) {
        this.uhomeAccessToken = uhomeAccessToken;
    }

    public String getUhomeUserId() {
        return uhomeUserId;
    }

    public void setUhomeUserId(String uhomeUserId) {
        this.uhomeUserId = uhomeUserId;
    }
}
