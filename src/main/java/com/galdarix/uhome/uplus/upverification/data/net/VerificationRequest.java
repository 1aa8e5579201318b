/*
 * Request body carrying only the login token, which cannot change once built; toString prints the
 * token in full.
 */
package com.galdarix.uhome.uplus.upverification.data.net;

/**
 * 一键登录请求参数
 */

public class VerificationRequest {
    private String loginToken;

    public VerificationRequest(String loginToken) {
        this.loginToken = loginToken;
    }

    @Override
    public String toString() {
        return "VerificationRequest{" +
                "loginToken='" + loginToken + '\'' +
                '}';
    }
}
