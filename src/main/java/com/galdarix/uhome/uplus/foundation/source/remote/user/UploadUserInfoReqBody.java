/*
 * Carries a user id and an account token to report a login. Both are plain strings with no checks.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.user;

/**
 * Login record of a user, sent to the account server.
 */
public class UploadUserInfoReqBody {

    private String userId;

    /**
     * Stored exactly as given, and nothing here checks it.
     */
    private String accountToken;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccountToken() {
        return accountToken;
    }

    public void setAccountToken(String accountToken) {
        this.accountToken = accountToken;
    }
}
