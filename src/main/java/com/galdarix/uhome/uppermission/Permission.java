/*
 * Maps each supported permission kind to one or more Android manifest permission strings, so
 * callers can ask for a whole group, such as LOCATION covering fine and coarse location, or for
 * just one string of it.
 */
package com.galdarix.uhome.uppermission;

import android.Manifest;

/**
 * 权限
 * 提供给官方支持的权限列表
 * 底层权限有些需要动态申请，因此需要定义好对应的权限列表
 */
public enum Permission {

    CAMERA(Manifest.permission.CAMERA),                                     //相机权限
    LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),             //位置权限
    LOCATION_FINE(Manifest.permission.ACCESS_FINE_LOCATION),                  //精确定位
    LOCATION_COARSE(Manifest.permission.ACCESS_COARSE_LOCATION),              //粗略定位
    MICROPHONE(Manifest.permission.RECORD_AUDIO),                           //麦克风权限
    PHONE(Manifest.permission.READ_PHONE_STATE),                            //电话状态
    /**
     * STORAGE and MEDIA hold the same strings as their single-string constants; PermissionManager
     * refuses MEDIA together with STORAGE or STORAGE_R.
     */
    STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
    STORAGE_W(Manifest.permission.WRITE_EXTERNAL_STORAGE),                               //存储写权限
    STORAGE_R(Manifest.permission.READ_EXTERNAL_STORAGE),                               //存储读权限
    BLUETOOTH(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN),     //蓝牙权限
    MEDIA(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO),
    MEDIA_IMAGES(Manifest.permission.READ_MEDIA_IMAGES),                               //图片媒体权限
    MEDIA_VIDEO(Manifest.permission.READ_MEDIA_VIDEO),                               //视频媒体权限
    POST_NOTIFICATIONS(Manifest.permission.POST_NOTIFICATIONS),
    ACTIVITY_RECOGNITION(Manifest.permission.ACTIVITY_RECOGNITION);

    private String[] permission;


    Permission(String... permission) {
        this.permission = permission;
    }


    /**
     * Returns the stored varargs array itself, so writing into it changes the constant for every
     * later caller.
     */
    public String[] getPermissionStr() {
        return permission;
    }

}
