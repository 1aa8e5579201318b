/*
 * Holds one family's data for the H5 page. It carries the same ids, creation time, detail,
 * members, owner and floors as the Flutter family model, but uses the H5 member and owner types,
 * has no owner id field, and adds the list of devices shared with the user. Each setter stores its
 * value or reference unchanged without null checks.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.model.h5;

import com.galdarix.uhome.uplus.plugin.upfamily.model.FamilyDetail;
import com.galdarix.uhome.uplus.plugin.upfamily.model.FloorInfoModel;

import java.util.List;

public class H5FamilyModel {

  /**
   * 家的创建时间
   */
  private String createTime;

  /**
   * 家的id
   */
  private String familyId;

  /**
   * 家的第一个成员信息
   */
  private H5MemberInfo firstMember;

  /**
   * 家的信息
   */
  private FamilyDetail info;

  /**
   * 位置是否被修改过，默认为false
   */
  private boolean locationChangeFlag;

  /**
   * 成员信息列表
   */
  private List<H5MemberInfo> members;

  /**
   * 家拥有者的信息
   */
  private H5FamilyOwner owner;

  /**
   * 楼层信息列表
   */
  private List<FloorInfoModel> floorInfos;

  /**
   * 分享给我的设备列表
   */
  private List<DeviceInfoModel> sharedDevices;

  public void setCreateTime(String createTime) {
    this.createTime = createTime;
  }

  public void setFamilyId(String familyId) {
    this.familyId = familyId;
  }

  public void setFirstMember(H5MemberInfo firstMember) {
    this.firstMember = firstMember;
  }

  public void setInfo(FamilyDetail info) {
    this.info = info;
  }

  public void setLocationChangeFlag(boolean locationChangeFlag) {
    this.locationChangeFlag = locationChangeFlag;
  }

  public void setMembers(List<H5MemberInfo> members) {
    this.members = members;
  }

  public void setOwner(H5FamilyOwner owner) {
    this.owner = owner;
  }

  public void setFloorInfos(List<FloorInfoModel> floorInfos) {
    this.floorInfos = floorInfos;
  }

  /**
   * The list is stored by reference, so later edits the caller makes to it are visible through
   * this model.
   */
  public void setSharedDevices(List<DeviceInfoModel> sharedDevices) {
    this.sharedDevices = sharedDevices;
  }
}
