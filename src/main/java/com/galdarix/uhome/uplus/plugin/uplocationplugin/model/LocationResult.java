/*
 * Pairs of constant codes and messages for location outcomes. Each ErrCode field has an ErrInfo
 * field with the same name, so a caller reports one outcome by taking that name from both nested
 * classes.
 */
package com.galdarix.uhome.uplus.plugin.uplocationplugin.model;

public class LocationResult {
    /**
     * 错误码
     */
    public static class ErrCode{
        //成功
        public static final String SUCCESS = "000000";
        //定位失败
        public static final String POSITION_FAIL = "000001";
        //没有定位权限
        public static final String NO_PERMISSION = "160001";
        //没有开GPS
        public static final String GPS_NOT_ENABLED = "160002";
    }

    /**
     * 错误信息
     */
    public static class ErrInfo{
        //成功
        public static final String SUCCESS = "定位成功";
        //定位失败
        public static final String POSITION_FAIL = "定位失败";
        //没有定位权限
        public static final String NO_PERMISSION = "获取定位权限失败";
        //没有开GPS
        public static final String GPS_NOT_ENABLED = "手机定位未开启";
    }
}
