/*
 * Mutable pair of username and password strings for a login request; both start as null and are
 * kept exactly as set, with no trimming or checks here.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.user;

/**
 * Account and password of a login.
 */
public class ZjLoginReqBody {

    private String username;

    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
