/*
 * Requests runtime permissions for an activity and reports the outcome as an Observable Boolean.
 */
package com.galdarix.uhome.uplus.plugin.upshareplugin.provider;

import android.app.Activity;

import io.reactivex.Observable;

public interface PermissionProvider {

    Observable<Boolean> requestPermissions(Activity activity, String[] permissions);
}
