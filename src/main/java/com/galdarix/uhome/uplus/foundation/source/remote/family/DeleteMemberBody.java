/*
 * Mutable request body naming a family and the member to remove from it.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

/**
 * Member to remove from a family.
 */
public class DeleteMemberBody {

    private String familyId;

    /**
     * The member id has a setter but no getter.
     */
    private String memberId;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }
}
