/*
 * Holds two login-time switches, for refreshing the family list and the device list; both start
 * true, so refreshing is on unless a caller turns it off.
 */
package com.galdarix.uhome.uplus.kit.upluskit.entity;

public class UPUserDomainConfig {
    /**
     * 登录时,是否刷新家庭列表
     */
    private boolean isRefreshFamilyList = true;

    public boolean isRefreshFamilyList() {
        return isRefreshFamilyList;
    }

    public void setRefreshFamilyList(boolean refreshFamilyList) {
        isRefreshFamilyList = refreshFamilyList;
    }

    /**
     * 登录时,是否刷新设备列表
     */
    private boolean isRefreshDeviceList = true;

    public boolean isRefreshDeviceList() {
        return isRefreshDeviceList;
    }

    public void setRefreshDeviceList(boolean refreshDeviceList) {
        isRefreshDeviceList = refreshDeviceList;
    }
}
