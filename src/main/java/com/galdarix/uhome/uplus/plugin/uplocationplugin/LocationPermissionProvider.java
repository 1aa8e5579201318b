/*
 * Abstracts GPS and permission checks and the asynchronous permission request, all forwarded
 * unchanged by LocationManager.
 */
package com.galdarix.uhome.uplus.plugin.uplocationplugin;

import android.app.Activity;

import io.reactivex.Observable;

public interface LocationPermissionProvider {

    boolean gpsEnabled(Activity context);

    boolean isPermissionGranted(Activity activity, boolean isSdkVersionAtLeastM, String[] permissions);

    Observable<Boolean> requestLocationPermission(Activity activity);

}
