/*
 * Holds one login log entry from the user center and turns it into the app's UserLoginLog.
 * changeToUserLoginLog builds a fresh UserLoginLogImpl on each call and copies all nine fields
 * across, so each caller gets a separate object.
 */
package com.galdarix.uhome.uplus.foundation.source.remote.user;

import com.galdarix.uhome.uplus.foundation.user.UserLoginLog;
import com.galdarix.uhome.uplus.foundation.user.impl.UserLoginLogImpl;

/**
 * One login log entry of the user center.
 */
public class LoginLogData {

    private String id;

    private String userId;

    private String userName;

    private String clientId;

    /**
     * actionAt, latitude and longitude stay strings. Nothing here parses them, so they are handed
     * on as text, whatever their content.
     */
    private String actionAt;

    private String province;

    private String city;

    private String latitude;

    private String longitude;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getActionAt() {
        return actionAt;
    }

    public void setActionAt(String actionAt) {
        this.actionAt = actionAt;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * Copies field by field, one setter per field, and null fields are passed on as null. A field
     * added to this class is not carried over unless a matching line is added here.
     */
    public UserLoginLog changeToUserLoginLog() {
        UserLoginLogImpl log = new UserLoginLogImpl();
        log.setId(id);
        log.setUserId(userId);
        log.setUserName(userName);
        log.setClientId(clientId);
        log.setActionAt(actionAt);
        log.setProvince(province);
        log.setCity(city);
        log.setLatitude(latitude);
        log.setLongitude(longitude);
        return log;
    }
}
