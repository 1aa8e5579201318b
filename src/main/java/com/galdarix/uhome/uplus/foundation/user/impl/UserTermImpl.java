/*
 * Implements UserTerm as a mutable record that ties a user (userId, userName) to a client id and
 * the time string actionAt. It has the shape of UserLoginLogImpl without id, province, city and
 * coordinates, and follows the same getter, setter and toString pattern.
 */
package com.galdarix.uhome.uplus.foundation.user.impl;

import com.galdarix.uhome.uplus.foundation.user.UserTerm;

/**
 * description: 用户终端; plain holder, every field stays null until its setter is called.
 */
public class UserTermImpl implements UserTerm {

    /**
     * Stored as an unparsed string, like actionAt in UserLoginLogImpl; no format is enforced.
     */
    private String actionAt;

    private String clientId;

    private String userId;

    private String userName;

    @Override
    public String getActionAt() {
        return actionAt;
    }

    @Override
    public String getClientId() {
        return clientId;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    public void setActionAt(String actionAt) {
        this.actionAt = actionAt;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "UserTermImpl{" +
                "actionAt='" + actionAt + '\'' +
                ", clientId='" + clientId + '\'' +
                ", userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                '}';
    }
}
