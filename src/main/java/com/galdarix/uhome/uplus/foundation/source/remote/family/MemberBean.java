/*
 * Holds one family member's or owner's account as plain fields, each with a getter and a setter.
 * Nothing is checked or derived, so every value, including null, passes through unchanged.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.family;

/**
 * Account of a family member or owner.
 */
public class MemberBean {

    private String userId;

    private String name;

    private String avatarUrl;

    private String mobile;

    /**
     * This is a primitive, so it is false unless set. Its getter is named getVirtualUserFlag
     * rather than isVirtualUserFlag, which matters to any tool that finds properties by accessor
     * name.
     */
    private boolean virtualUserFlag;

    private String ucUserId;

    private String hostUserId;

    /**
     * Kept as text with no format check, so any parsing is up to the reader.
     */
    private String birthday;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public boolean getVirtualUserFlag() {
        return virtualUserFlag;
    }

    public void setVirtualUserFlag(boolean virtualUserFlag) {
        this.virtualUserFlag = virtualUserFlag;
    }

    public String getUcUserId() {
        return ucUserId;
    }

    public void setUcUserId(String ucUserId) {
        this.ucUserId = ucUserId;
    }

    public String getHostUserId() {
        return hostUserId;
    }

    public void setHostUserId(String hostUserId) {
        this.hostUserId = hostUserId;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
