package com.galdarix.uhome.uplus.foundation.source.remote.family;

/**
 * Answer of a family admin to an application to join; agree is "true" or "false".
 */
public class AcceptJoinFamilyReqBody {

    private String applicationId;

    private String agree;

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getAgree() {
        return agree;
    }

    public void setAgree(String agree) {
        this.agree = agree;
    }
}
