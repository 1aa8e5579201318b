/*
 * Collects the eight credential fields of an AuthData into the string map inherited from BaseArgs,
 * one fixed key per field. Each setter writes its value under its key, turns null into an empty
 * string, and returns the same instance so calls can be chained. create(AuthData) runs all eight
 * setters in one chain. Calling a setter again replaces the earlier value under that key, since
 * the map holds one value per key.
 */
package com.galdarix.uhome.uplus.foundation.operator.args;

import com.galdarix.uhome.uplus.foundation.user.AuthData;

public class AuthDataArgs extends BaseArgs {

    /**
     * These keys are how readers of getArgMap find each value, so changing a string here changes
     * what every reader of the map must look up.
     */
    public static final String ARG_ACCESS_TOKEN = "arg-access-token";
    public static final String ARG_EXPIRATION_IN_SECONDS = "arg-expiration-in-seconds";
    public static final String ARG_REFRESH_TOKEN = "arg-refresh-token";
    public static final String ARG_SCOPE = "arg-scope";
    public static final String ARG_TOKEN_TYPE = "arg-token-type";
    public static final String ARG_UHOME_TOKEN = "arg-uhome-token";
    public static final String ARG_UHOME_USER_ID = "arg-uhome-user-id";
    public static final String ARG_UC_USER_ID = "arg-uc-user-id";

    /**
     * UC当前用户的AccessToken
     *
     * @param accessToken UC当前用户的AccessToken
     * @return this
     */
    public AuthDataArgs setAccessToken(String accessToken) {
        // A null token is stored as "", so after this call the key is always present; for example
        // setAccessToken(null) leaves argMap holding ARG_ACCESS_TOKEN -> "".
        argMap.put(ARG_ACCESS_TOKEN, makeNoneNull(accessToken));
        return this;
    }

    /**
     * UC当前用户的AccessToken过期时间(秒)
     *
     * @param expirationInSeconds UC当前用户的AccessToken过期时间(秒)
     * @return this
     */
    public AuthDataArgs setExpirationInSeconds(String expirationInSeconds) {
        // The seconds value is kept as the given string; nothing here parses or range-checks it.
        argMap.put(ARG_EXPIRATION_IN_SECONDS, makeNoneNull(expirationInSeconds));
        return this;
    }

    /**
     * UC当前用户的RefreshToken
     *
     * @param refreshToken UC当前用户的RefreshToken
     * @return this
     */
    public AuthDataArgs setRefreshToken(String refreshToken) {
        argMap.put(ARG_REFRESH_TOKEN, makeNoneNull(refreshToken));
        return this;
    }

    /**
     * UC当前用户的Scope
     *
     * @param scope UC当前用户的Scope
     * @return this
     */
    public AuthDataArgs setScope(String scope) {
        argMap.put(ARG_SCOPE, makeNoneNull(scope));
        return this;
    }

    /**
     * UC当前用户的TokenType
     *
     * @param tokenType UC当前用户的TokenType
     * @return this
     */
    public AuthDataArgs setTokenType(String tokenType) {
        argMap.put(ARG_TOKEN_TYPE, makeNoneNull(tokenType));
        return this;
    }

    /**
     * UHomeToken
     *
     * @param uHomeToken UHomeToken
     * @return this
     */
    public AuthDataArgs setUHomeToken(String uHomeToken) {
        argMap.put(ARG_UHOME_TOKEN, makeNoneNull(uHomeToken));
        return this;
    }

    /**
     * 与UHomeToken关联的UHomeUserId
     *
     * @param uHomeUserId 与UHomeToken关联的UHomeUserId
     * @return this
     */
    public AuthDataArgs setUHomeUserId(String uHomeUserId) {
        argMap.put(ARG_UHOME_USER_ID, makeNoneNull(uHomeUserId));
        return this;
    }

    /**
     * UC的ucUserId
     *
     * @param ucUserId UC的ucUserId
     * @return this
     */
    public AuthDataArgs setUcUserId(String ucUserId) {
        argMap.put(ARG_UC_USER_ID, makeNoneNull(ucUserId));
        return this;
    }

    public static AuthDataArgs create() {
        return new AuthDataArgs();
    }

    /**
     * Returns null rather than an empty instance when there is no AuthData, so callers must check
     * the result.
     */
    public static AuthDataArgs create(AuthData authData) {
        if (authData == null) {
            return null;
        }
        // After this chain all eight keys exist in the map, with "" wherever the AuthData getter
        // returned null.
        return new AuthDataArgs()
                .setAccessToken(authData.getAccessToken())
                .setExpirationInSeconds(authData.getExpirationInSeconds())
                .setRefreshToken(authData.getRefreshToken())
                .setScope(authData.getScope())
                .setTokenType(authData.getTokenType())
                .setUHomeToken(authData.getUHomeToken())
                .setUHomeUserId(authData.getUHomeUserId())
                .setUcUserId(authData.getUcUserId());
    }

}
