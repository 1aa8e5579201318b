/*
 * Mutable request body naming a family and the virtual member being added to it.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

/**
 * A virtual member joining a family.
 */
public class AddVirtualJoinFamilyBody {

    private String familyId;

    /**
     * The member id has a setter but no getter, so it is only read when the body is serialized.
     */
    private String memberId;

    private String memberName;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }
}
