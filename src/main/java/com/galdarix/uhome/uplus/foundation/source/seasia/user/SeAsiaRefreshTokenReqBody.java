/*
 * Mutable holder for one refresh token string, null until set; unlike ZjRefreshTokenReqBody it has
 * only the implicit no-argument constructor, so the token must go in through the setter.
 */
package com.galdarix.uhome.uplus.foundation.source.seasia.user;

/**
 * Refresh token to exchange for new tokens.
 */
public class SeAsiaRefreshTokenReqBody {

    private String refreshToken;

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
