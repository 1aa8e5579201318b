/*
 * Answers three location-readiness questions for an activity: whether any system location provider
 * is on, whether location permission is held, and, when asked, requests coarse and fine location
 * permission. gpsEnabled uses the platform android.location.LocationManager, not the plugin's
 * class of the same name. The permission request converts both permission strings into the
 * PermissionManager permission set and returns that manager's Observable of the outcome.
 */
package com.galdarix.uhome.uplus.plugin.uplocationplugin.impl;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;

import com.galdarix.uhome.uplus.plugin.uplocationplugin.LocationPermissionProvider;
import com.galdarix.uhome.uppermission.PermissionManager;
import com.galdarix.uhome.uppermission.util.NativeConvertUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class LocationPermissionProviderImpl implements LocationPermissionProvider {
    @Override
    public boolean gpsEnabled(Activity context){
        LocationManager locationManager
                = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));

        // A missing location service is reported as location being off, not as an error.
        if (locationManager==null){
            return false;
        }
        // getting GPS status
        boolean isGPSEnabled = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);

        // getting network status
        boolean isNetworkEnabled = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // One enabled provider is enough. For example, GPS off with network location on still
        // returns true.
        if (!isGPSEnabled && !isNetworkEnabled) {
            // no network provider is enabled
            return false;
        } else {
            return true;
        }
    }
    @Override
    public boolean isPermissionGranted(Activity context,boolean isSdkVersionAtLeastM,String[] permissions){
        boolean result = false;
        // The loop stops at the first granted permission, so one grant is enough, not all of them.
        // An empty array leaves result false, which is returned only when isSdkVersionAtLeastM is
        // true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission)
                    == PackageManager.PERMISSION_GRANTED) {
                result = true;
                break;
            }
        }
        // With isSdkVersionAtLeastM false the check result is ignored and true is always returned.
        if (isSdkVersionAtLeastM){
            return result;
        }
        return true;
    }


    @Override
    public Observable<Boolean> requestLocationPermission(Activity activity) {
        String[] locationPermissionsString = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        };

        // subscribeOn moves the subscription to the Android main thread, so the request starts
        // there whichever thread subscribes.
        return PermissionManager.getInstance()
                .requestObserverPermission(activity, NativeConvertUtil.getPermissionSet(locationPermissionsString))
                .subscribeOn(AndroidSchedulers.mainThread());
    }
}
