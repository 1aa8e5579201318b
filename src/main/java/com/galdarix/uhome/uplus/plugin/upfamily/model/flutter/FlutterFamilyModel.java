/*
 * Holds one family's data for the Flutter side: ids, creation time, a detail object, members,
 * owner and floors. Each setter stores the given value or reference unchanged, with no null checks
 * or copying, and no setter depends on another, so they can be called in any order.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.model.flutter;

import com.galdarix.uhome.uplus.plugin.upfamily.model.FamilyDetail;
import com.galdarix.uhome.uplus.plugin.upfamily.model.FloorInfoModel;

import java.util.List;

public class FlutterFamilyModel {

  /**
   * 拥有者id
   */
  String ownerId;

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
  private FlutterMemberInfo firstMember;

  /**
   * 家的详细信息
   */
  private FamilyDetail info;

  /**
   * 位置是否被修改过，默认为false
   */
  private boolean locationChangeFlag;

  /**
   * 成员信息列表
   */
  private List<FlutterMemberInfo> members;

  /**
   * 家拥有者的信息
   */
  private FlutterFamilyOwner owner;

  private List<FloorInfoModel> floorInfos;

  public void setCreateTime(String createTime) {
    this.createTime = createTime;
  }

  public void setFamilyId(String familyId) {
    this.familyId = familyId;
  }

  public void setFirstMember(com.galdarix.uhome.uplus.plugin.upfamily.model.flutter.FlutterMemberInfo firstMember) {
    this.firstMember = firstMember;
  }

  public void setInfo(FamilyDetail info) {
    this.info = info;
  }

  public void setLocationChangeFlag(boolean locationChangeFlag) {
    this.locationChangeFlag = locationChangeFlag;
  }

  /**
   * The list is kept by reference, so later changes the caller makes to it show up in this model.
   */
  public void setMembers(List<FlutterMemberInfo> members) {
    this.members = members;
  }

  public void setOwner(FlutterFamilyOwner owner) {
    this.owner = owner;
  }

  /**
   * The ownerId field has no private modifier, so classes in the same package can also read or
   * write it without going through this setter.
   */
  public void setOwnerId(String ownerId) {
    this.ownerId = ownerId;
  }

  public void setFloorInfos(List<FloorInfoModel> floorInfos) {
    this.floorInfos = floorInfos;
  }
}
