/*
 * Setter-only Gson model. All four fields are strings that start null, and under Gson's default
 * settings a field left null is not written, so a member without a mobile has no mobile entry.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.model;

/**
 * A family member's user data, serialized with Gson under the names in
 * JsonKeys.FamilyMemberInfoKeys (the avatar as "avatarUrl").
 */
public class MemberDetail {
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
