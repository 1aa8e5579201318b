/*
 * Mutable family-member record: plain fields with setters and getters, plus an ordering by join
 * time. compareTo parses both join-time strings and ranks later joins first, so sorting a member
 * list with it puts the most recent joiner at index 0. toString prints every field and nests the
 * member info's own string form.
 */
package com.galdarix.uhome.uplus.foundation.family.impl;

import com.galdarix.uhome.uplus.foundation.family.FamilyMember;
import com.galdarix.uhome.uplus.foundation.family.MemberInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FamilyMemberImpl implements FamilyMember {

    private String familyId;

    private String joinTime;

    private MemberInfo memberInfo;

    private String memberName;

    private int sharedDeviceCount;

    private String memberRole;

    @Override
    public String getFamilyId() {
        return familyId;
    }

    @Override
    public String getJoinTime() {
        return joinTime;
    }

    @Override
    public String getMemberName() {
        return memberName;
    }

    @Override
    public MemberInfo getMemberInfo() {
        return memberInfo;
    }

    @Override
    public int getSharedDeviceCount() {
        return sharedDeviceCount;
    }

    @Override
    public String getMemberRole() {
        return this.memberRole;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public void setMemberInfo(MemberInfo memberInfo) {
        this.memberInfo = memberInfo;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public void setSharedDeviceCount(int sharedDeviceCount) {
        this.sharedDeviceCount = sharedDeviceCount;
    }

    public void setMemberRole(String memberRole) {
        this.memberRole = memberRole;
    }

    @Override
    public String toString() {
        return "FamilyMemberImpl{" +
                "familyId='" + familyId + '\'' +
                ", joinTime='" + joinTime + '\'' +
                ", memberInfo=" + memberInfo +
                ", memberName='" + memberName + '\'' +
                ", sharedDeviceCount=" + sharedDeviceCount +
                ", memberRole='" + memberRole + '\'' +
                '}';
    }

    /**
     * Descending order by join time: if this member joined earlier than o the result is 1, and if
     * later the result is -1. Example: if this member joined in the morning and o in the evening
     * of the same day, the result is 1, so o sorts ahead.
     */
    @Override
    public int compareTo(FamilyMember o) {
        // Created on each call rather than shared, since a SimpleDateFormat holds parse state. The
        // single-letter M, d and H fields accept one or two digits.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d H:mm:ss");
        Date d1;
        Date d2;
        try {
            d1 = sdf.parse(this.getJoinTime());
            d2 = sdf.parse(o.getJoinTime());
        } catch (Exception e) {
            return 0;
        }
        // Equal times return 0.
        if (d1.before(d2)) {
            return 1;
        } else if (d1.after(d2)) {
            return -1;
        } else {
            return 0;
        }
    }
}
