/*
 * Read-only login log entry: id, user, client, action time, and the province, city and
 * coordinates, all as strings.
 */
package com.galdarix.uhome.uplus.foundation.user;

/**
 * description: 用户登录日志
 */
public interface UserLoginLog {

    String getActionAt();

    String getCity();

    String getClientId();

    String getId();

    String getLatitude();

    String getLongitude();

    String getProvince();

    String getUserId();

    String getUserName();
}
