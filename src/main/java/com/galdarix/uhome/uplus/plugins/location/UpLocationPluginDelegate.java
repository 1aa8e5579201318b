/*
 * Location request API and its error codes: 170002 when GPS and network location are both off,
 * 170000 when location permission is missing, and 170001 for other fix failures. Each code is
 * paired with a matching message.
 */
package com.galdarix.uhome.uplus.plugins.location;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public interface UpLocationPluginDelegate {

    String ERROR_CODE_NOT_POSITION_AUTHORITY = "170000";
    String ERROR_CODE_NOT_POSITION_FAILED = "170001";
    String ERROR_CODE_NOT_GPS_AUTHORITY = "170002";
    String ERROR_INFO_NOT_POSITION_AUTHORITY = "没有定位权限";
    String ERROR_INFO_NOT_POSITION_FAILED = "定位失败";
    String ERROR_INFO_NOT_GPS_AUTHORITY = "手机位置信息未打开";

    void getLocationInfo(final UpGpsSettingsProxy gpsSettingsProxy, final UpBaseCallback<UpLocation> callback);

    void getLocationInfo(boolean isRequest, final UpGpsSettingsProxy gpsSettingsProxy, final UpBaseCallback<UpLocation> callback);

    void destroy();

}
