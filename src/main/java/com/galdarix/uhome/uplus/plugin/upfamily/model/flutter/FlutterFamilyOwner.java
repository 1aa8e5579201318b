/*
 * Setter-only model with the same four string fields as MemberDetail. All start null, and nothing
 * here reads them back or checks them.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.model.flutter;

/**
 * The family owner for the flutter side; unlike H5FamilyOwner it carries the owner's name.
 */
public class FlutterFamilyOwner {
  private String userId;
  private String name;
  private String avatarUrl;
  private String mobile;

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setAvatarUrl(String avatarUrl) {
    this.avatarUrl = avatarUrl;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }
}
