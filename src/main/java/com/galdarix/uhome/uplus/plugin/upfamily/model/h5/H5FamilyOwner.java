/*
 * Setter-only model. Having no name field, it cannot carry the owner's name, and its three strings
 * start null.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.model.h5;

/**
 * The family owner for the h5 side: id, avatar and mobile, without the name.
 */
public class H5FamilyOwner {
  private String userId;
  private String avatarUrl;
  private String mobile;

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public void setAvatarUrl(String avatarUrl) {
    this.avatarUrl = avatarUrl;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }
}
