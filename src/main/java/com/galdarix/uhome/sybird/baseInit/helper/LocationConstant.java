/*
 * Shared location result codes and Chinese error messages for missing GPS or position permission,
 * failed positioning and failed geocode search.
 */
package com.galdarix.uhome.sybird.baseInit.helper;

public interface LocationConstant {
    String ERROR_INFO_NOT_GPS_AUTHORITY = "手机位置信息未打开";
    int RET_CODE_LOCATION_SUCCESS = 0;
    int ERROR_CODE_NOT_POSITION_AUTHORITY = 12;
    String ERROR_INFO_NOT_POSITION_AUTHORITY = "没有定位权限";
    String ERROR_INFO_NOT_POSITION_FAILED = "定位失败";
    String ERROR_GEOCODE_SEARCH_FAILED = "地理编码查询失败";
    int RET_CODE_SEARCH_SUCCESS = 1000;
}
