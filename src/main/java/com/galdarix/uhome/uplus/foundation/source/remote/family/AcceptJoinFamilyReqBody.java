/*
 * Request body carrying an application id and the admin's answer to that application.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

/**
 * Answer of a family admin to an application to join; agree is "true" or "false".
 */
public class AcceptJoinFamilyReqBody {

    private String applicationId;

    /**
     * The answer is stored as the exact text passed in; nothing here checks it.
     */
    private String agree;

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setAgree(String agree) {
        this.agree = agree;
    }
}
