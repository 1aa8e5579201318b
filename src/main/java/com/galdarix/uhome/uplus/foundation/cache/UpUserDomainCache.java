/*
 * Defines typed get and set operations for the user's cached data: auth data, current family ID,
 * user info, and lists of families, devices, addresses and terminals. In UpUserDomainCacheImpl,
 * each getter returns null when nothing is stored or reading fails. Most setters remove the stored
 * entry when given null, but setFamilyInfo ignores null.
 */
package com.galdarix.uhome.uplus.foundation.cache;

import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;
import com.galdarix.uhome.uplus.foundation.family.FamilyInfo;
import com.galdarix.uhome.uplus.foundation.user.AuthData;
import com.galdarix.uhome.uplus.foundation.user.UserAddr;
import com.galdarix.uhome.uplus.foundation.user.UserInfo;
import com.galdarix.uhome.uplus.foundation.user.UserTerm;

import java.util.List;

public interface UpUserDomainCache {

    /**
     * 清除数据
     */
    void clearAllData();

    /**
     * 获取认证数据
     */
    AuthData getAuthData();

    /**
     * 设置认证数据
     */
    void setAuthData(AuthData authData);

    /**
     * 获取当前的家庭ID
     */
    String getCurrentFamilyId();

    /**
     * 设置当前的家庭ID
     */
    void setCurrentFamilyId(String familyId);

    /**
     * 获取用户信息
     */
    UserInfo getUserInfo();

    /**
     * 设置用户信息
     */
    void setUserInfo(UserInfo userInfo);

    /**
     * 获取家庭信息列表
     */
    List<FamilyInfo> getFamilyInfoList();

    /**
     * 设置家庭信息列表
     */
    void setFamilyInfoList(List<FamilyInfo> infoList);

    /**
     * 设置家庭信息
     */
    void setFamilyInfo(FamilyInfo familyInfo);

    /**
     * 获取设备信息列表
     */
    List<DeviceInfo> getDeviceInfoList();

    /**
     * 设置设备信息列表
     */
    void setDeviceInfoList(List<DeviceInfo> deviceInfoList);

    /**
     * 获取用户地址列表
     */
    List<UserAddr> getUserAddrList();

    /**
     * 设置用户地址列表
     */
    void setUserAddrList(List<UserAddr> userAddrList);

    /**
     * 设置用户终端列表
     */
    void setUserTermList(List<UserTerm> userTermList);

    /**
     * 获取用户终端列表
     */
    List<UserTerm> getUserTermList();

}
