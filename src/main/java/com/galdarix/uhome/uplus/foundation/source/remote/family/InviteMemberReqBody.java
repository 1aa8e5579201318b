/*
 * Mutable request body holding a family id and the phone number to invite into it.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

/**
 * Invitation of a phone number into a family.
 */
public class InviteMemberReqBody {

    private String familyId;

    /**
     * The phone number is stored exactly as given, with no formatting or validation.
     */
    private String phone;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
