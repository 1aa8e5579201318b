/*
 * Mutable LastLoginInfo filled through setters after default construction; each field reads as
 * null until set, and toString prints all three fields.
 */
package com.galdarix.uhome.uplus.foundation.user.impl;

import com.galdarix.uhome.uplus.foundation.user.LastLoginInfo;

public class LastLoginInfoImpl implements LastLoginInfo {
    private String mobile;
    private String loginTime;
    private String clientId;

    public String getMobile() {
        return mobile;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public String getClientId() {
        return clientId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Login time is stored as the given text; nothing parses, orders or validates it.
     */
    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    @Override
    public String toString() {
        // Null fields print as the text null inside the quotes.
        return "CacheLastLoginInfo{" +
                "mobile='" + mobile + '\'' +
                ", loginTime='" + loginTime + '\'' +
                ", clientId='" + clientId + '\'' +
                '}';
    }
}
