/*
 * Obtains the device position in two ways and hands it out as a formatted string. asyncGetData
 * reads only the last fix the system already holds. It prefers GPS under the fine-location
 * permission, falls back to the network provider under the coarse one, and reports null when
 * neither yields a fix. The nested LocationRequest instead starts a live request on one enabled
 * provider, delivers at most the first fix through LocationCallback and then unregisters. Both
 * paths use the supplied LocationFormatter to turn a Location into text.
 */
package com.galdarix.uhome.uplus.uptrace.provider.impl;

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

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.uptrace.ActionCallback;
import com.galdarix.uhome.uplus.uptrace.provider.AsyncDataGetter;
import com.galdarix.uhome.uplus.uptrace.provider.LocationFormatter;
import com.galdarix.uhome.uplus.uptrace.util.UpTraceLog;

import java.util.concurrent.Executor;

public class LocationGetter implements AsyncDataGetter {
    private final LocationFormatter locationFormatter;

    public LocationGetter(LocationFormatter locationFormatter) {
        this.locationFormatter = locationFormatter;
    }

    @Override
    public void asyncGetData(Context context, Executor executor, final ActionCallback<String> result) {
        executor.execute(() -> {
            Location loc = getCurrentLocation(context);
            // Null is reported both when no fix exists and when no formatter was given, so callers
            // cannot tell these cases apart.
            String location = loc != null && locationFormatter != null ? locationFormatter.format(loc) : null;
            if (result != null) {
                result.onResult(location);
            }
        });
    }

    private Location getCurrentLocation(Context context) {
        Location location;
        if (canAccessFineLocation(context)) {
            location = getLocationByProvider(context, LocationManager.GPS_PROVIDER);
        } else {
            location = null;
        }

        // The network provider is tried whenever GPS produced nothing, whether because the fine
        // permission is missing or because GPS has no stored fix.
        if (location == null && canAccessCoarseLocation(context)) {
            location = getLocationByProvider(context, LocationManager.NETWORK_PROVIDER);
        }

        return location;
    }

    /**
     * get the last known location of the given provider.
     *
     * @return the last known location, or null.
     */
    @SuppressLint("MissingPermission")
    private Location getLocationByProvider(Context context, String provider) {
        Location location = null;
        LocationManager locationManager = getLocationManager(context);
        if (locationManager == null) {
            return null;
        }
        // getLastKnownLocation only returns a stored fix and starts no positioning; any runtime
        // exception it throws is logged and the method returns null.
        try {
            location = locationManager.getLastKnownLocation(provider);
        } catch (RuntimeException e) {
            UpTraceLog.logger().error(e.getMessage(), e);
        }

        return location;
    }


    private static LocationManager getLocationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private static boolean canAccessFineLocation(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private static boolean canAccessCoarseLocation(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requires the provider both to be listed by the manager and to be enabled.
     */
    public static boolean isProviderEnabled(LocationManager locationManager, String provider) {
        return locationManager.getAllProviders().contains(provider) && locationManager.isProviderEnabled(provider);
    }

    /**
     * Receives the formatted position of a single live fix.
     */
    public interface LocationCallback {
        void onLocationChanged(String location);
    }

    public static class LocationRequest {
        @SuppressLint({"MissingPermission", "StaticFieldLeak"})
        public void requestUpdateLocation(Context context, LocationFormatter formatter, LocationCallback callback) {
            LocationManager locationManager = getLocationManager(context);
            if (locationManager == null) {
                return;
            }

            String locationProvider = null;
            // GPS wins when it is permitted and enabled; the network provider is considered only
            // when GPS was not chosen.
            if (canAccessFineLocation(context) && isProviderEnabled(locationManager, LocationManager.GPS_PROVIDER)) {
                locationProvider = LocationManager.GPS_PROVIDER;
            }
            if (UpBaseHelper.isBlank(locationProvider) && canAccessCoarseLocation(context) && isProviderEnabled(locationManager, LocationManager.NETWORK_PROVIDER)) {
                locationProvider = LocationManager.NETWORK_PROVIDER;
            }

            // With no usable provider, no request is made and the callback is never invoked.
            if (UpBaseHelper.isBlank(locationProvider)) {
                UpTraceLog.logger().info("provider locationProvider isBlank");
                return;
            }

            final LocationListener locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    VdsAgent.onLocationChanged(this, location);
                    // Unregistering on the first fix limits each request to one delivery, even
                    // though updates were requested with no time or distance spacing.
                    locationManager.removeUpdates(this);

                    // The listener is still removed when the formatter or callback is null; the
                    // fix is then discarded.
                    if (formatter != null && callback != null) {
                        callback.onLocationChanged(formatter.format(location));
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                    UpTraceLog.logger().debug("provider='{}', status={}, extras={}", provider, status, extras);
                }

                @Override
                public void onProviderEnabled(String provider) {
                    UpTraceLog.logger().debug("provider='{}'", provider);
                }

                @Override
                public void onProviderDisabled(String provider) {
                    UpTraceLog.logger().debug("provider='{}'", provider);
                }
            };

            try {
                // The new Handler() below binds to the calling thread's Looper, so this method
                // must run on a thread that has one, such as the main thread.
                locationManager.requestLocationUpdates(locationProvider, 0, 0.0f, locationListener);
                // With no fix in 120 s (GPS indoors) the request stops, so the provider is not left
                // running; removing it again after a fix does nothing.
                new Handler().postDelayed(() -> locationManager.removeUpdates(locationListener), 120 * 1000);
            } catch (SecurityException exception) {
                // A SecurityException from registering is logged, and no callback will follow.
                UpTraceLog.logger().error(exception.getMessage(), exception);
            }
        }
    }
}
