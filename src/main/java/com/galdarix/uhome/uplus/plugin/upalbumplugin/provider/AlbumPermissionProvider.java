package com.galdarix.uhome.uplus.plugin.upalbumplugin.provider;

import android.app.Activity;

import io.reactivex.Observable;

public interface AlbumPermissionProvider {

    /**
     * 权限能力接口
     * requestAlbumPermission 拍照和相册用到的权限
     * @return Observable<Boolean> 根据rxjava 返回结果
     */
    Observable<Boolean> requestAlbumPermission(Activity activity, String[] permissions);

}
