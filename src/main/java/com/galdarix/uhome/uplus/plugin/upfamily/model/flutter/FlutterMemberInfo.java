/*
 * Holds one family member for the Flutter side: join time, a member detail object and a remark
 * name, each stored unchanged by its own setter.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.model.flutter;

import com.galdarix.uhome.uplus.plugin.upfamily.model.MemberDetail;

public class FlutterMemberInfo {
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

  public void setJoinTime(String joinTime) {
    this.joinTime = joinTime;
  }

  public void setMemberInfo(MemberDetail memberInfo) {
    this.memberInfo = memberInfo;
  }

  public void setMemberName(String memberName) {
    this.memberName = memberName;
  }
}
