/*
 * Holds one family member for the H5 page, adding a shared-device count to the fields of the
 * Flutter member model.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.model.h5;

import com.galdarix.uhome.uplus.plugin.upfamily.model.MemberDetail;

public class H5MemberInfo {
  /**
   * 家成员加入时间
   */
  private String joinTime;

  /**
   * 家成员信息
   */
  private MemberDetail memberInfo;

  /**
   * 成员备注姓名
   */
  private String memberName;

  /**
   * 分享的设备数
   */
  private int shareDeviceCount;

  public void setJoinTime(String joinTime) {
    this.joinTime = joinTime;
  }

  public void setMemberInfo(MemberDetail memberInfo) {
    this.memberInfo = memberInfo;
  }

  public void setMemberName(String memberName) {
    this.memberName = memberName;
  }

  /**
   * The count is a primitive int that starts at 0, so a member whose count was never set cannot be
   * told apart from one who shares no devices.
   */
  public void setShareDeviceCount(int shareDeviceCount) {
    this.shareDeviceCount = shareDeviceCount;
  }
}
