/*
 * Token reply that places its fields in a nested Data inside the generic CommonDataResponse
 * wrapper. Data carries the access and refresh tokens, their lifetime, scope and type, plus
 * further token and user-id strings. Each field has a getter and all but expiresIn have a setter.
 */
package com.galdarix.uhome.uplus.foundation.source.seasia.user;

import com.galdarix.uhome.upcloud.common.CommonDataResponse;

/**
 * Reply with new tokens.
 */
public class SeAsiaRefreshTokenRespBody extends CommonDataResponse<SeAsiaRefreshTokenRespBody.Data> {

    /**
     * The tokens of the user center and of uHome, with the user ids.
     */
    public static class Data {

        /**
         * Sits where ZjRefreshTokenRespBody.TokenInfo has accountToken; the remaining seven fields
         * of the two classes match by name and type.
         */
        private String accessToken;

        /**
         * A primitive int with a getter only; a missing value reads as 0, so a zero lifetime
         * cannot be told apart from an absent one.
         */
        private int expiresIn;

        private String refreshToken;

        private String scope;

        private String tokenType;

        private String uhomeAccessToken;

        private String uhomeUserId;

        private String uocUserId;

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

        public String getUocUserId() {
            return uocUserId;
        }

        public void setUocUserId(String uocUserId) {
            this.uocUserId = uocUserId;
        }
    }
}
