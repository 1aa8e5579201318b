/*
 * Mutable request body pairing a family id with a user id. It is built through the two-argument
 * constructor.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

/**
 * A family and a user of it: the member who takes over as admin.
 */
public class FamilyAndUserReqBody {

    private String familyId;

    private String userId;

    /**
     * This is the only constructor, so new FamilyAndUserReqBody() does not compile. Both ids must
     * be given up front, though the setters can change them later.
     */
    public FamilyAndUserReqBody(String familyId, String userId) {
        this.familyId = familyId;
        this.userId = userId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
