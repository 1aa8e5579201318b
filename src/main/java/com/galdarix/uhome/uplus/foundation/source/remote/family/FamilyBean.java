/*
 * Gson model of one family as the server returns it, including owner, members, location and the
 * floor list whose floors each hold their rooms. It appears as the data of FamilyInfoRespBody and
 * as the elements of both lists in FamilyListBean. Several JSON keys differ from the Java names,
 * so the @SerializedName values, not the field names, must match the server.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 家庭信息bean.
 */
public class FamilyBean implements Serializable {
    @SerializedName("familyId")
    private String familyId;//家庭id

    @SerializedName("familyName")
    private String familyName;//家庭名称

    /**
     * Read from the isDefault key as a String, not a boolean, so callers compare its text;
     * getDefaultFamily returns it unchanged.
     */
    @SerializedName("isDefault")
    private String defaultFamily;//是否为默认家庭

    /**
     * Owner id from the familyOwner key; the owner's full details are in familyOwnerInfo.
     */
    @SerializedName("familyOwner")
    private String ownerId;//家庭所有人的id

    /**
     * Creator details as a MemberBean, a different type from the FamilyMemberBean entries in
     * familyMembers.
     */
    @SerializedName("familyOwnerInfo")
    private MemberBean familyOwnerInfo;//家庭创建人

    @SerializedName("familyMembers")
    private List<FamilyMemberBean> familyMembers;//家庭成员

    @SerializedName("createTime")
    private String createTime;//创建时间

    /**
     * The user count and the device count below arrive as Strings and need parsing before any
     * arithmetic.
     */
    @SerializedName("familyUserCount")
    private String familyUserCount; //家庭用户数量

    @SerializedName("familyDeviceCount")
    private String familyDeviceCount;

    @SerializedName("familyPosition")
    private String familyPosition;

    /**
     * Primitive boolean, so it reads false when the key is absent rather than null.
     */
    @SerializedName("locationChangeFlag")
    private boolean locationChangeFlag;

    @SerializedName("familyLocation")
    private FamilyLocationBean familyLocation;

    /**
     * Filled from the floorInfos key; each FamilyFloorBean holds its own room list, giving the
     * chain family to floor to room.
     */
    @SerializedName("floorInfos")
    private List<FamilyFloorBean> familyFloor;//家庭关联楼层列表

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public MemberBean getFamilyOwnerInfo() {
        return familyOwnerInfo;
    }

    public void setFamilyOwnerInfo(MemberBean familyOwnerInfo) {
        this.familyOwnerInfo = familyOwnerInfo;
    }

    public List<FamilyMemberBean> getFamilyMembers() {
        return familyMembers;
    }

    public void setFamilyMembers(List<FamilyMemberBean> familyMembers) {
        this.familyMembers = familyMembers;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFamilyUserCount() {
        return familyUserCount;
    }

    public void setFamilyUserCount(String familyUserCount) {
        this.familyUserCount = familyUserCount;
    }

    public String getFamilyDeviceCount() {
        return familyDeviceCount;
    }

    public void setFamilyDeviceCount(String familyDeviceCount) {
        this.familyDeviceCount = familyDeviceCount;
    }

    public String getFamilyPosition() {
        return familyPosition;
    }

    public void setFamilyPosition(String familyPosition) {
        this.familyPosition = familyPosition;
    }

    public boolean isLocationChangeFlag() {
        return locationChangeFlag;
    }

    public void setLocationChangeFlag(boolean locationChangeFlag) {
        this.locationChangeFlag = locationChangeFlag;
    }

    public FamilyLocationBean getFamilyLocation() {
        return familyLocation;
    }

    public void setFamilyLocation(FamilyLocationBean familyLocation) {
        this.familyLocation = familyLocation;
    }

    public List<FamilyFloorBean> getFamilyFloor() {
        return familyFloor;
    }

    public void setFamilyFloor(List<FamilyFloorBean> familyFloor) {
        this.familyFloor = familyFloor;
    }

    public String getDefaultFamily() {
        return defaultFamily;
    }

    public void setDefaultFamily(String defaultFamily) {
        this.defaultFamily = defaultFamily;
    }

}
