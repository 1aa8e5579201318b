/*
 * Requests Android permissions through the shared PermissionManager and exposes the outcome as an
 * Observable of Boolean. The permission strings are first converted into the set form that
 * PermissionManager accepts.
 */
package com.galdarix.uhome.uplus.plugin.upalbumplugin.impl;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.upalbumplugin.provider.AlbumPermissionProvider;
import com.galdarix.uhome.uppermission.PermissionManager;
import com.galdarix.uhome.uppermission.util.NativeConvertUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class AlbumPermissionProviderImpl implements AlbumPermissionProvider {

    @Override
    public Observable<Boolean> requestAlbumPermission(Activity activity, String[] permissions) {
        // In RxJava the subscribeOn nearest the source decides where subscription happens. The
        // request therefore starts on the main thread even when a caller adds subscribeOn(io)
        // downstream.
        return PermissionManager.getInstance().requestObserverPermission(activity,
                NativeConvertUtil.getPermissionSet(permissions)).subscribeOn(AndroidSchedulers.mainThread());
    }

}
