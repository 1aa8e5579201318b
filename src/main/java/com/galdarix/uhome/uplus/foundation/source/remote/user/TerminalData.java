/*
 * Holds one terminal entry from the user center and converts it into the app's UserTerm through
 * changeToUserTerminal, which builds a new UserTermImpl and copies the four fields into it.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.user;

import com.galdarix.uhome.uplus.foundation.user.UserTerm;
import com.galdarix.uhome.uplus.foundation.user.impl.UserTermImpl;

/**
 * One terminal (client) the user logged in from, with its latest login.
 */
public class TerminalData {

    private String userId;

    private String userName;

    private String clientId;

    private String actionAt;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getActionAt() {
        return actionAt;
    }

    public void setActionAt(String actionAt) {
        this.actionAt = actionAt;
    }

    /**
     * Returns a new object on each call, and null fields are passed on as null. A field added to
     * this class is not copied until a line for it is added here.
     */
    public UserTerm changeToUserTerminal() {
        UserTermImpl term = new UserTermImpl();
        term.setUserId(userId);
        term.setUserName(userName);
        term.setClientId(clientId);
        term.setActionAt(actionAt);
        return term;
    }
}
