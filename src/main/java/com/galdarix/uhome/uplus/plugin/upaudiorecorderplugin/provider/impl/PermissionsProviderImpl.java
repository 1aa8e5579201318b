/*
 * Converts the permission name array into the set form the permission library expects and returns
 * that library's Observable. subscribeOn the Android main thread makes the request start there,
 * whichever thread subscribes to it.
 */
package com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.impl;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.provider.PermissionsProvider;
import com.galdarix.uhome.uppermission.PermissionManager;
import com.galdarix.uhome.uppermission.util.NativeConvertUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class PermissionsProviderImpl implements PermissionsProvider {
    @Override
    public Observable<Boolean> requestPermissions(String[] permissions, Activity target) {
        return PermissionManager.getInstance()
                .requestObserverPermission(target, NativeConvertUtil.getPermissionSet(permissions))
                .subscribeOn(AndroidSchedulers.mainThread());
    }
}
