/*
 * Read-only record of the last login: mobile, login time and client id, all as strings.
 */
package com.galdarix.uhome.uplus.foundation.user;

/**
 * description:最后一次登录信息封装类
 *
 */
public interface LastLoginInfo {

    String getMobile();

    String getLoginTime();

    String getClientId();
}
