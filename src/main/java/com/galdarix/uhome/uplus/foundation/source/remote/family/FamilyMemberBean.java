/*
 * Mutable record of one membership: the family, join time, member name, shared-device count, role
 * and a nested MemberBean.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

/**
 * Membership of a user in a family.
 */
public class FamilyMemberBean {

    private String familyId;

    private String joinTime;

    private String memberName;

    /**
     * A primitive int, so it reads 0 when never set. An unset count cannot be told apart from a
     * member who shares no devices.
     */
    private int shareDeviceCount;

    /**
     * The role is free text, and no set of allowed values is enforced here.
     */
    private String memberRole;

    /**
     * Null until assigned. Callers must check it before reading member details.
     */
    private MemberBean memberInfo;

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public int getShareDeviceCount() {
        return shareDeviceCount;
    }

    public void setShareDeviceCount(int shareDeviceCount) {
        this.shareDeviceCount = shareDeviceCount;
    }

    public String getMemberRole() {
        return memberRole;
    }

    public void setMemberRole(String memberRole) {
        this.memberRole = memberRole;
    }

    public MemberBean getMemberInfo() {
        return memberInfo;
    }

    public void setMemberInfo(MemberBean memberInfo) {
        this.memberInfo = memberInfo;
    }
}
