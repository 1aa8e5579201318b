/*
 * Mutable member record built through setters and read through the MemberInfo getters. It does no
 * validation, and it does not override equals or hashCode, so two instances with identical fields
 * still compare unequal.
 */
package com.galdarix.uhome.uplus.foundation.family.impl;

import com.galdarix.uhome.uplus.foundation.family.MemberInfo;

/**
 * Plain holder for a member's account details; fields stay null (false for the flag) until set.
 */
public class MemberInfoImpl implements MemberInfo {

    private String avatar;

    private String birthday;

    private String hostUserId;

    private String mobile;

    private String name;

    private String ucUserId;

    private String userId;

    /**
     * This flag is a primitive, so it reads false rather than null when it is never set.
     */
    private boolean virtualUserFlag;

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getBirthday() {
        return birthday;
    }

    @Override
    public String getHostUserId() {
        return hostUserId;
    }

    @Override
    public String getMobile() {
        return mobile;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getUcUserId() {
        return ucUserId;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    /**
     * The getter returns the primitive flag directly, so an unset member reports false.
     */
    @Override
    public boolean getVirtualUserFlag() {
        return virtualUserFlag;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setHostUserId(String hostUserId) {
        this.hostUserId = hostUserId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUcUserId(String ucUserId) {
        this.ucUserId = ucUserId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVirtualUserFlag(boolean virtualUserFlag) {
        this.virtualUserFlag = virtualUserFlag;
    }

    /**
     * Unset fields print as the text null. For example, with only the name "A" set, the output is
     * MemberInfoImpl{avatar='null', birthday='null', hostUserId='null', mobile='null', name='A',
     * ucUserId='null', userId='null', virtualUserFlag=false}. The mobile number is printed along
     * with everything else.
     */
    @Override
    public String toString() {
        return "MemberInfoImpl{" +
                "avatar='" + avatar + '\'' +
                ", birthday='" + birthday + '\'' +
                ", hostUserId='" + hostUserId + '\'' +
                ", mobile='" + mobile + '\'' +
                ", name='" + name + '\'' +
                ", ucUserId='" + ucUserId + '\'' +
                ", userId='" + userId + '\'' +
                ", virtualUserFlag=" + virtualUserFlag +
                '}';
    }
}
