/*
 * Request body carrying only an account token. The token is set in the constructor and can be
 * replaced later through the setter.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.user;

public class QueryUserInfoReqBody {

    private String accountToken;

    public QueryUserInfoReqBody(String accountToken) {
        this.accountToken = accountToken;
    }

    public String getAccountToken() {
        return accountToken;
    }

    public void setAccountToken(String accountToken) {
        this.accountToken = accountToken;
    }

}
