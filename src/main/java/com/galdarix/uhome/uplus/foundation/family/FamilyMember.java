/*
 * Read-only view of one member's place in a family; members can be compared with one another.
 */
package com.galdarix.uhome.uplus.foundation.family;

public interface FamilyMember extends Comparable<FamilyMember> {

    String getFamilyId();

    String getJoinTime();

    MemberInfo getMemberInfo();

    String getMemberName();

    String getMemberRole();

    int getSharedDeviceCount();
}
