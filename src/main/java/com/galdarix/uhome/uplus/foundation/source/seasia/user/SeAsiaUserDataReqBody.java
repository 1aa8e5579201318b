/*
 * Request carrying a user id with a new nickname, given name and avatar URL; each field is a
 * separate nullable string with its own setter, and the class neither checks nor formats them.
 */
package com.galdarix.uhome.uplus.foundation.source.seasia.user;

/**
 * New user details (South-East Asia).
 */
public class SeAsiaUserDataReqBody {

    private String userId;

    private String nickname;

    private String givenName;

    /**
     * Stored exactly as given; no URL parsing or encoding happens here.
     */
    private String avatarUrl;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
