/*
 * Read-only view of one family: its identity, location, floors, members and owner, as exposed to
 * callers.
 */
package com.galdarix.uhome.uplus.foundation.family;

import java.util.List;

public interface FamilyInfo {

    String getAppId();

    String getCreateTime();

    Boolean getDefaultFamily();

    String getFamilyId();

    FamilyLocation getFamilyLocation();

    String getFamilyName();

    String getFamilyPosition();

    String getFamilyDeviceCount();

    List<FloorInfo> getFloorList();

    FamilyMember getFirstMember();

    List<FamilyMember> getMemberList();

    MemberInfo getOwner();

    //家庭所有者ID
    String getOwnerId();

    /**
     * Primitive counterpart of getDefaultFamily, which returns a nullable Boolean.
     */
    boolean isDefaultFamily();

    boolean isLocationChangeFlag();
}
