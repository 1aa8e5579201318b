/*
 * Abstracts permission requests as an Observable of Boolean results for an Activity.
 */
package com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider;

import android.app.Activity;

import io.reactivex.Observable;

public interface PermissionsProvider {

    Observable<Boolean> requestPermissions(String[] permissions, Activity target);

}
