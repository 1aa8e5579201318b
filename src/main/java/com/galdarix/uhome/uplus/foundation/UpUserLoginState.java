/*
 * Lists the four login states the user domain store holds and reports.
 */
package com.galdarix.uhome.uplus.foundation;

public enum UpUserLoginState {
    /**
     * 登录状态-未登录
     */
    LOGGED_OUT,
    /**
     * 登录状态-登出中
     */
    LOGGING_OUT,
    /**
     * 登录状态-登陆中
     */
    LOGGING_IN,
    /**
     * 登录状态-已登录
     */
    LOGGED_IN,
}
