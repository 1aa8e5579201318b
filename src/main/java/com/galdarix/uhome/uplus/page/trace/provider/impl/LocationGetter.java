/*
 * Supplies the device location as a formatted string in two ways. The AsyncDataGetter path runs on
 * the executor thread and reads the last known fix. It prefers GPS when fine-location permission
 * is granted, falls back to the network provider when coarse permission is granted, and passes the
 * fix through the injected LocationFormatter. The nested LocationRequest instead asks the first
 * enabled provider it may use for fresh updates. It delivers only the first fix to a
 * LocationCallback and then unregisters, with a 120-second timer as a backstop. Both paths share
 * the static permission and LocationManager helpers.
 */
package com.galdarix.uhome.uplus.page.trace.provider.impl;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.content.ContextCompat;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.page.trace.PageTraceCallback;
import com.galdarix.uhome.uplus.page.trace.provider.AsyncDataGetter;
import com.galdarix.uhome.uplus.page.trace.provider.LocationFormatter;
import com.galdarix.uhome.uplus.page.trace.util.PageTraceLog;

import java.util.List;
import java.util.concurrent.Executor;

public class LocationGetter implements AsyncDataGetter {

    /**
     * May be null; the async path then reports null even when a fix exists.
     */
    private final LocationFormatter locationFormatter;

    public LocationGetter(LocationFormatter formatter) {
        this.locationFormatter = formatter;
    }

    @Override
    public void asyncGetData(final Context context, Executor executor, final PageTraceCallback<String> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Only cached fixes are read and no new request is made, so a device without a
                // recent fix yields null.
                Location location = getCurrentLocation(context);
                String locationStr = null;
                // The formatter is skipped when there is no fix, so it never receives a null
                // Location.
                if (location != null && locationFormatter != null) {
                    locationStr = locationFormatter.format(location);
                }
                if (callback != null) {
                    callback.onResult(locationStr);
                }
            }
        });
    }

    private Location getCurrentLocation(Context context) {

        Location location = null;

        // Fine-location permission gates GPS; an app with only coarse permission goes straight to
        // the network provider.
        if (canAccessFineLocation(context)) {
            location = getLocationByProvider(context, LocationManager.GPS_PROVIDER);
        }

        // The network provider is tried only when GPS gave no fix, so a GPS fix of any age is used
        // without consulting the network provider.
        if (location == null && canAccessCoarseLocation(context)) {
            location = getLocationByProvider(context, LocationManager.NETWORK_PROVIDER);
        }

        return location;
    }

    /**
     * The callers check permissions through canAccessFineLocation and canAccessCoarseLocation
     * before this runs; the annotation only silences the lint check.
     */
    @SuppressLint("MissingPermission")
    private Location getLocationByProvider(Context context, String provider) {

        LocationManager locationManager = getLocationManager(context);
        if (locationManager == null) {
            return null;
        }

        Location location = null;
        try {
            // A RuntimeException from the lookup, such as a SecurityException, is logged and
            // yields null.
            location = locationManager.getLastKnownLocation(provider);
        } catch (RuntimeException e) {
            PageTraceLog.logger().error(e.getMessage(), e);
        }

        return location;
    }

    private static boolean canAccessFineLocation(Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean canAccessCoarseLocation(Context context) {
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private static LocationManager getLocationManager(Context context) {
        return (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Holds no state; each requestUpdateLocation call registers a fresh listener.
     */
    public static class LocationRequest {
        /**
         * GPS定位需要android.permission.ACCESS_FINE_LOCATION权限
         * android:targetSdkVersion>=23的app发布时,还需要在权限管理中手动打开权限
         * 获取位置的顺序:GPS定位>网络定位
         * 
         * @param context
         */
        @SuppressLint("MissingPermission")
        public void requestUpdateLocation(Context context,
                final LocationFormatter formatter,
                final LocationCallback callback) {
            // Without a location service the request does nothing and the callback is never
            // called; the same happens below when no provider is usable.
            final LocationManager locationManager = LocationGetter.getLocationManager(context);
            if (locationManager == null) {
                return;
            }

            String provider = null;
            if (LocationGetter.canAccessFineLocation(context)) {
                if (isProviderEnabled(locationManager, LocationManager.GPS_PROVIDER)) {
                    // GPS定位
                    provider = LocationManager.GPS_PROVIDER;
                }
            }

            // The network provider is picked only when GPS was not, either because fine permission
            // is missing or because GPS is disabled.
            if (UpBaseHelper.isBlank(provider) && LocationGetter.canAccessCoarseLocation(context)) {
                if (isProviderEnabled(locationManager, LocationManager.NETWORK_PROVIDER)) {
                    // 网络定位,包括基站定位WiFi定位
                    provider = LocationManager.NETWORK_PROVIDER;
                }
            }

            if (UpBaseHelper.isBlank(provider)) {
                // 没有可用的定位方式
                return;
            }

            final LocationListener locationListener = new LocationListener() {

                @Override
                public void onLocationChanged(Location location) {
                    // Unregistering on the first fix makes this a one-shot request, so later fixes
                    // are not delivered.
                    locationManager.removeUpdates(this);

                    // The result is delivered only when both formatter and callback are non-null;
                    // otherwise the fix is dropped after unregistering.
                    if (formatter != null && callback != null) {
                        callback.onLocationChanged(formatter.format(location));
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                    PageTraceLog.logger().debug("provider=\'{}\', status={}, extras={}", provider, status, extras);
                }

                @Override
                public void onProviderEnabled(String provider) {
                    PageTraceLog.logger().debug("provider=\'{}\'", provider);
                }

                @Override
                public void onProviderDisabled(String provider) {
                    PageTraceLog.logger().debug("provider=\'{}\'", provider);
                }
            };

            try {
                // A minimum time and distance of 0 ask for updates as often as the provider offers
                // them. This overload and the no-argument Handler both bind to the calling
                // thread's Looper, so the method must be called on a thread that has one, such as
                // the main thread.
                locationManager.requestLocationUpdates(provider, 0, 0, locationListener);
                // With no fix in 120 s (GPS indoors) the request stops, so the provider is not left
                // running; removing it again after a fix does nothing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        locationManager.removeUpdates(locationListener);
                    }
                }, 120 * 1000);
            } catch (SecurityException e) {
                // If the request throws, the postDelayed timer is never scheduled, because the
                // exception skips it; the error is only logged.
                PageTraceLog.logger().error(e.getMessage(), e);
            }
        }
    }

    /**
     * Checks list membership first, so a provider the device does not have reports false without
     * calling isProviderEnabled.
     */
    public static boolean isProviderEnabled(LocationManager manager, String provider) {
        List<String> providerList = manager.getAllProviders();
        return providerList.contains(provider) && manager.isProviderEnabled(provider);
    }

    /**
     * Receives the formatter's output for the first fix of a LocationRequest, on the Looper thread
     * that made the request.
     */
    public interface LocationCallback {
        void onLocationChanged(String location);
    }
}
