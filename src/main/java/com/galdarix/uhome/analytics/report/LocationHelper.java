/*
 * Runs one location request and hands the result to a LocationCallback. requestLocation checks
 * permission, picks a provider (GPS, then network, then the best enabled one), and either returns
 * the last known fix at once or registers locationListener. For GPS with a network connection it
 * moves the listener to the network provider after 90 seconds, and it fires a timeout after 120
 * seconds. The callback field is cleared after the first delivery, so a fix and the timeout do not
 * both reach it, and the listener unregisters itself on its first fix. The Handler posts need a
 * Looper on the calling thread.
 */
package com.galdarix.uhome.analytics.report;

import android.Manifest;
import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import com.galdarix.uhome.analytics.util.SystemInfo;
import com.zalteno.library.common.logger.uSDKLogger;
import com.zalteno.library.common.util.AndroidDeviceUtil;

/**
 * 定位辅助类
 */
public class LocationHelper {

    private LocationManager locationManager;
    private LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                // Records the fix in the shared static lastLocation as latitude:longitude before
                // notifying.
                setLastLocation(location.getLatitude() + ":" + location.getLongitude());
                notifyLocation(location);
                if (locationManager != null) {
                    // Removing updates after the first fix keeps this a one-shot request.
                    locationManager.removeUpdates(this);
                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private LocationCallback callback;
    /**
     * Static, so it holds the latest listener fix across all helper instances; the
     * last-known-location path does not update it.
     */
    private static String lastLocation = "";

    static String setLastLocation(String location) {
        lastLocation = location;
        return lastLocation;
    }

    public interface LocationCallback {

        void onLocationTimeout();

        /**
         * 位置信息更新
         *
         * @param location 最后地址
         */
        void onLocationReceived(Location location);

        /**
         * 获取地址位置发生异常
         */
        void onLocationError(String errorMsg);

    }


    /**
     * 请求定位信息
     *
     * @param context  上下文
     * @param callback 回调
     */
    public void requestLocation(Context context, LocationCallback callback) {
        // Without coarse or fine permission, nothing is requested and no callback method is
        // called.
        if (!hasLocationPermission(context)) {
            uSDKLogger.warn("no location permissions granted to get location!");
            return;
        }

        locationManager =
                (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            uSDKLogger.error("get location manager fail!!");
            return;
        }

        String provider = chooseProvider();
        // GPS needs fine permission; with only coarse permission the code falls back to the
        // network provider when it is enabled, otherwise the provider becomes null.
        if (LocationManager.GPS_PROVIDER.equals(provider) &&
                !AndroidDeviceUtil.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            provider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    ? LocationManager.NETWORK_PROVIDER : null;
        }
        if (provider == null) {
            uSDKLogger.error("get provider for location fail!!");
            if (callback != null) {
                // Uses the parameter, because the callback field is set only after this check.
                callback.onLocationError("Provider is null!");
            }
            return;
        }
        uSDKLogger.debug("Best provider is %s", provider);
        this.callback = callback;
        Location location = locationManager.getLastKnownLocation(provider);
        if (location != null) {
            uSDKLogger.debug("get last known location success");
            // A cached fix is delivered at once, and no listener, fallback or timeout is set up.
            notifyLocation(location);
        } else {
            uSDKLogger.debug("get last known location fail");
            // Asks for updates at most every 1000 ms and only after 100 m of movement.
            locationManager.requestLocationUpdates(provider, 1000, 100, locationListener);
            if (provider.equals(LocationManager.GPS_PROVIDER) &&
                    SystemInfo.isNetworkConnected(context)) {
                // 90 秒后改用网络定位
                requestLocationDelayed(LocationManager.NETWORK_PROVIDER, 90000);
            }
            // The timeout is scheduled on every listener path; if a fix has already cleared the
            // callback, it only removes the listener.
            scheduleTimeout(120 * 1000);
        }
    }

    /**
     * 判断该应用是否已获取位置信息权限
     */
    private boolean hasLocationPermission(Context context) {
        return AndroidDeviceUtil.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ||
                AndroidDeviceUtil.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * 选择定位方法定位：1、GPS定位，2、网络定位，3、最佳可用方式
     */
    private String chooseProvider() {
        if (locationManager == null) {
            return null;
        }
        String provider = LocationManager.GPS_PROVIDER;
        if (!locationManager.isProviderEnabled(provider)) {
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            } else {
                Criteria criteria = new Criteria();
                // Uses a Criteria with no requirements and enabled providers only; a null result
                // is turned into onLocationError by requestLocation.
                provider = locationManager.getBestProvider(criteria, true);
            }
        }
        return provider;
    }

    /**
     * 延时获取定位地址信息
     *
     * @param provider 定位方式
     * @param delay    延时(毫秒)
     */
    private void requestLocationDelayed(final String provider, long delay) {
        // Skipped when the target provider is disabled at scheduling time; the check is not
        // repeated when the delay ends.
        if (locationManager == null || !locationManager.isProviderEnabled(provider)) {
            return;
        }
        new Handler().postDelayed(() -> {
            if (locationManager != null && locationListener != null) {
                uSDKLogger.debug("post get %s location", provider);
                // The listener is moved rather than duplicated: its current registration is
                // removed before the network one is added.
                locationManager.removeUpdates(locationListener);
                locationManager.requestLocationUpdates(provider, 1000, 100, locationListener);
            }
        }, delay);
    }

    /**
     * 定位超时调度
     *
     * @param delay 延时(毫秒)
     */
    private void scheduleTimeout(long delay) {
        new Handler().postDelayed(() -> {
            if (callback != null) {
                callback.onLocationTimeout();
            }
            if (locationManager != null && locationListener != null) {
                locationManager.removeUpdates(locationListener);
            }
            // Clearing the callback stops a later fix from reaching it after the timeout.
            callback = null;
        }, delay);
    }

    /**
     * 根据定位地址通知
     *
     * @param location 位置
     */
    private void notifyLocation(Location location) {
        if (callback == null) {
            uSDKLogger.info("request location back call is null!!");
            return;
        }
        callback.onLocationReceived(location);
        // Cleared so the pending timeout finds no callback and does not report a timeout after a
        // fix.
        callback = null;
    }
}
