/*
 * Wraps one refresh token string, taken in the constructor and replaceable later through the
 * setter; a null argument is stored as is, since nothing checks it.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.user;

/**
 * Refresh token to exchange for new tokens.
 */
public class ZjRefreshTokenReqBody {

    private String refreshToken;

    public ZjRefreshTokenReqBody(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
