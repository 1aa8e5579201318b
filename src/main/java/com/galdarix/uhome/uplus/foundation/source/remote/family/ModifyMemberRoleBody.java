/*
 * Request body naming a family, a member and the role to give that member, sent by both
 * member-role calls in ZjFamilyApi. It has only setters.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

public class ModifyMemberRoleBody {
    private String familyId;
    private String memberId;
    private String memberRole;

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMemberRole(String memberRole) {
        this.memberRole = memberRole;
    }
}
