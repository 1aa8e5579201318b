/*
 * Mutable family record behind FamilyInfo. Each setter stores its argument directly and each
 * getter returns the stored value, so lists and nested objects are shared with the caller rather
 * than copied. Only two getters derive a value: the default-family check turns a null flag into
 * false, and the first-member lookup reads index 0 of the member list. Extending Obj adds an
 * atomic ready flag, which is kept apart from the family fields.
 */
package com.galdarix.uhome.uplus.foundation.family.impl;

import com.galdarix.uhome.uplus.foundation.family.FamilyInfo;
import com.galdarix.uhome.uplus.foundation.family.FamilyLocation;
import com.galdarix.uhome.uplus.foundation.family.FamilyMember;
import com.galdarix.uhome.uplus.foundation.family.FloorInfo;
import com.galdarix.uhome.uplus.foundation.family.MemberInfo;
import com.galdarix.uhome.uplus.foundation.object.Obj;

import java.util.List;
import java.util.Optional;

public class FamilyInfoImpl extends Obj implements FamilyInfo {

    private String appId;

    private String createTime;

    /**
     * Nullable: isDefaultFamily reads null as false, while getDefaultFamily returns it unchanged.
     */
    private Boolean defaultFamily;

    /**
     * The device count is kept as text, so callers must parse it before doing any arithmetic.
     */
    private String familyDeviceCount;

    private String familyId;

    private FamilyLocation familyLocation;

    private String familyName;

    private String familyPosition;

    /**
     * Read through getFloorList and written through setFloorInfoList; the names differ, but both
     * use this one field.
     */
    private List<FloorInfo> floorInfoList;

    /**
     * Primitive, so it reads false until a setter is called.
     */
    private boolean locationChangeFlag;

    private List<FamilyMember> memberList;

    private MemberInfo owner;

    private String ownerId;

    @Override
    public String getCreateTime() {
        return this.createTime;
    }

    @Override
    public String getFamilyId() {
        return this.familyId;
    }

    @Override
    public String getFamilyName() {
        return this.familyName;
    }

    @Override
    public String getFamilyPosition() {
        return this.familyPosition;
    }

    @Override
    public FamilyLocation getFamilyLocation() {
        return this.familyLocation;
    }

    @Override
    public List<FamilyMember> getMemberList() {
        return this.memberList;
    }

    @Override
    public MemberInfo getOwner() {
        return this.owner;
    }

    @Override
    public boolean isLocationChangeFlag() {
        return this.locationChangeFlag;
    }

    /**
     * Example: with defaultFamily never set (null), this returns false; with Boolean.TRUE it
     * returns true.
     */
    @Override
    public boolean isDefaultFamily() {
        return Optional.ofNullable(defaultFamily).orElse(false);
    }

    @Override
    public String getAppId() {
        return this.appId;
    }

    @Override
    public Boolean getDefaultFamily() {
        return this.defaultFamily;
    }

    /**
     * Returns null for a null or empty list. For any non-empty list it returns index 0, whatever
     * the size. The list is not sorted here, so the first member is whichever came first in the
     * list given to the setter.
     */
    @Override
    public FamilyMember getFirstMember() {
        if (this.memberList == null || this.memberList.size() == 0) {
            return null;
        }
        if (this.memberList.size() == 1) {
            return this.memberList.get(0);
        }

        return this.memberList.get(0);
    }

    @Override
    public List<FloorInfo> getFloorList() {
        return this.floorInfoList;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public void setFamilyPosition(String familyPosition) {
        this.familyPosition = familyPosition;
    }

    public void setFamilyLocation(FamilyLocation familyLocation) {
        this.familyLocation = familyLocation;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show up through
     * getMemberList and getFirstMember.
     */
    public void setMemberList(List<FamilyMember> memberList) {
        this.memberList = memberList;
    }

    public void setOwner(MemberInfo owner) {
        this.owner = owner;
    }

    public void setLocationChangeFlag(boolean locationChangeFlag) {
        this.locationChangeFlag = locationChangeFlag;
    }

    public void setDefaultFamily(Boolean defaultFamily) {
        this.defaultFamily = defaultFamily;
    }

    /**
     * Null is accepted and is returned as null by getFloorList.
     */
    public void setFloorInfoList(List<FloorInfo> floorInfoList) {
        this.floorInfoList = floorInfoList;
    }

    @Override
    public String getOwnerId() {
        return this.ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    public String getFamilyDeviceCount() {
        return familyDeviceCount;
    }

    public void setFamilyDeviceCount(String familyDeviceCount) {
        this.familyDeviceCount = familyDeviceCount;
    }
}
