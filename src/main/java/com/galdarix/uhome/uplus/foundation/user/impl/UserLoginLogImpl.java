/*
 * Implements UserLoginLog as a mutable record of one login: who (userId, userName), from which
 * client (clientId), when (actionAt), where (province, city and coordinates), and its own id.
 * Every field is a string read through an overriding getter and set through a setter. toString
 * lists all nine fields.
 */
package com.galdarix.uhome.uplus.foundation.user.impl;

import com.galdarix.uhome.uplus.foundation.user.UserLoginLog;

/**
 * description: 用户登录日志; plain holder, every field stays null until its setter is called.
 */
public class UserLoginLogImpl implements UserLoginLog {

    /**
     * Kept as a string, not a parsed time, so its format is whatever the setter received, and
     * ordering entries by it is textual unless the caller parses it.
     */
    private String actionAt;

    private String city;

    private String clientId;

    private String id;

    /**
     * Coordinates are strings rather than numbers, so no range check applies and an unset value is
     * null instead of 0; parse them before doing arithmetic.
     */
    private String latitude;

    private String longitude;

    private String province;

    private String userId;

    private String userName;

    @Override
    public String getActionAt() {
        return actionAt;
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public String getClientId() {
        return clientId;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getLatitude() {
        return latitude;
    }

    @Override
    public String getLongitude() {
        return longitude;
    }

    @Override
    public String getProvince() {
        return province;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    public void setActionAt(String actionAt) {
        this.actionAt = actionAt;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // Quotes every field the same way, so null prints as 'null', and coordinates appear as the
        // strings they were given, for example latitude='31.2'.
        return "UserLoginLogImpl{" +
                "actionAt='" + actionAt + '\'' +
                ", city='" + city + '\'' +
                ", clientId='" + clientId + '\'' +
                ", id='" + id + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", province='" + province + '\'' +
                ", userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                '}';
    }
}
