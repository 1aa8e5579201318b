/*
 * Read-only authorization record: a numeric creation time plus string tokens, expiry in seconds,
 * scope, token type and three user ids.
 */
package com.galdarix.uhome.uplus.foundation.user;

/**
 * description: 授权信息封装类
 *
 */
public interface AuthData {
    long getCreateTime();

    String getAccessToken();

    String getExpirationInSeconds();

    String getRefreshToken();

    String getScope();

    String getTokenType();

    String getUHomeToken();

    String getUHomeUserId();

    String getUcUserId();
}
