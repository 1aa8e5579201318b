package com.galdarix.uhome.uplus.plugin.uppermissionplugin;

import android.app.Activity;

import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.PermissionCallBack;
import com.galdarix.uhome.uppermission.callback.SinglePermissionCallBack;

import java.util.ArrayList;
import java.util.EnumSet;

/**
 * Gives the permission actions access to the platform permission APIs. The default implementation
 * is set by UpPermissionPluginManager.init().
 */
public interface PermissionProvider {

    /**
     * 检查系统消息通知是否打开
     *
     * @param context 当前运行的 activity
     * @return 开启返回 true, 无开返回false
     */
    boolean notificationEnable(Activity context);

    /**
     * @param permissions    需要查询权限集合
     * @param permissionCall 结果回调
     */
    void queryPermission(Activity activity, EnumSet<Permission> permissions, PermissionCallBack permissionCall);

    /**
     * @param permissions     需要请求权限数据
     * @param isFromUser      是否需要进行二次提示
     * @param permissionsCall 回调结果
     */
    void requestPermission(Activity activity, EnumSet<Permission> permissions, boolean isFromUser, PermissionCallBack permissionsCall);

    /**
     * 开启系统权限
     *
     * @param permissionStr 要请求的权限名称
     * @param callBack      结果回调
     */
    void openSystemPermission(Activity activity, String permissionStr, SinglePermissionCallBack callBack);

    /**
     * Takes raw permission name strings rather than the Permission enum, for permissions outside
     * that set.
     */
    void querySystemPermission(Activity context, ArrayList<String> permissionList, PermissionCallBack permissionCall);
}
