/*
 * Mutable holder for the signed-in user's profile fields and access token. It has no checks of its
 * own, and every field stays null until its setter runs.
 */
package com.galdarix.uhome.uplus.plugins.user;

import java.util.Map;

/**
 * The signed-in user as getUserInfo answers it.
 */
public class UpUser {

    private String userId;
    private String accessToken;
    private String phoneNumber;
    private String nickname;
    private String avatar;
    private String realName;
    /**
     * Free-form extra entries. The setter keeps the map it is given and the getter returns that
     * same map, so a change made by either side shows through both.
     */
    private Map<String, String> extras;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }
}
