/*
 * Reads whether the location, Bluetooth and Wi-Fi switches are on, without changing them, and
 * reports the names split into on and off lists. execute rejects empty input, then checks each
 * name against SupportSystemOption's map and lets setList test the matching switch. The first
 * unsupported name aborts with an error and no result. Overall success means no name landed in the
 * off list.
 */
package com.galdarix.uhome.uppermission.executor;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

import com.galdarix.uhome.uppermission.PermissionCallBack;
import com.galdarix.uhome.uppermission.SupportSystemOption;
import com.galdarix.uhome.uppermission.error.PermissionError;
import com.galdarix.uhome.uppermission.log.UpPermissionLog;

import java.util.ArrayList;
import java.util.List;

public class QuerySystemPermission {


    public void execute(Activity activity, ArrayList<String> requestPermission, PermissionCallBack callBack) {

        List<String> allowed = new ArrayList<>();
        List<String> disAllowed = new ArrayList<>();

        // A null or empty list is an error rather than an empty success.
        if (requestPermission==null||requestPermission.size()==0) {
            UpPermissionLog.logger().debug("execute QuerySystemPermission permission not allow  null");
            callBack.onError(new PermissionError(PermissionError.ErrorCode.NO_PARAMETER_EXCEPTION, PermissionError.ErrorInfo.NO_PARAMETER_EXCEPTION));
            return;
        }

        boolean isAllAllow = true;
        for (String permission : requestPermission) {
            UpPermissionLog.logger().debug(" Judge current permission is " + " bluetooth");
            //过滤不支持的权限
            if (!SupportSystemOption.getMap().containsKey(permission)) {
                // Names already tested go unreported. For example, with ["wifi", "x"] and x absent
                // from the map, Wi-Fi is checked and then only the error is delivered.
                callBack.onError(new PermissionError(PermissionError.ErrorCode.NO_SUPPORT_FUNCTION, PermissionError.ErrorInfo.NO_SUPPORT_FUNCTION + String.format("(%s)", permission)));
                return;

            }
            setList(permission, allowed, disAllowed, activity);

            // 如果有一个权限不通过返回不通过
            if (disAllowed.size() != 0) {
                isAllAllow = false;
            }
        }

        // 只有所有的权限通过，才通知通过
        callBack.onResult(isAllAllow, allowed, disAllowed);
    }

    private boolean isGpsEnabled(Context context) {

        // Location counts as on when either the GPS or the network provider is enabled, so
        // network-only location passes.
        LocationManager locationManager = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        // A missing LocationManager reads as off.
        if (locationManager == null) {
            return false;
        }
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return gpsEnabled || networkEnabled;
    }

    /**
     * 软件蓝牙是否打开
     */
    private boolean isBlueToothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A device without Bluetooth reads as off here rather than as an error.
        if (null == bluetoothAdapter) {
            return false;
        }
        return bluetoothAdapter.isEnabled();
    }


    /**
     * 判断Wifi是否打开
     */
    private boolean isWifiEnabled(Activity activity) {

        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    /**
     * Appends the name to exactly one of the two lists. A name in the map that has no case here
     * goes to the off list through the default branch.
     */
    private void setList(String permission, List<String> allowed, List<String> disAllowed, Activity activity) {
        switch (permission) {
            case "location":
                //定位
                if (isGpsEnabled(activity)) {
                    allowed.add(permission);
                } else {
                    disAllowed.add(permission);
                }
                break;

            case "bluetooth":
                // Bluetooth
                if (isBlueToothEnabled()) {
                    allowed.add(permission);
                } else {
                    disAllowed.add(permission);
                }
                break;
            case "wifi":
                // Wifi
                if (isWifiEnabled(activity)) {
                    allowed.add(permission);
                } else {
                    disAllowed.add(permission);
                }
                break;
            default:
                disAllowed.add(permission);
                break;
        }
    }

}
