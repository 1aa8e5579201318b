/*
 * Converts the permission array into the set that the shared PermissionManager expects and
 * requests it for the activity. The subscription runs on the Android main thread, and the
 * resulting Observable<Boolean> comes from the manager.
 */
package com.galdarix.uhome.uplus.plugin.upshareplugin.impl;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.upshareplugin.provider.PermissionProvider;
import com.galdarix.uhome.uppermission.PermissionManager;
import com.galdarix.uhome.uppermission.util.NativeConvertUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class PermissionProviderImpl implements PermissionProvider {


    @Override
    public Observable<Boolean> requestPermissions(Activity activity, String[] permissions) {
        return PermissionManager.getInstance().requestObserverPermission(activity,
                NativeConvertUtil.getPermissionSet(permissions)).subscribeOn(AndroidSchedulers.mainThread());
    }
}
