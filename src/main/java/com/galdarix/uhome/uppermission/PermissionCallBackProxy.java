/*
 * Wraps a caller's PermissionCallBack so each result first goes through
 * PermissionUtil.handlePermissionCallBackResult, with the context and requested set given at
 * construction, before it reaches the caller; errors are passed on unchanged.
 */
package com.galdarix.uhome.uppermission;

import android.content.Context;

import com.galdarix.uhome.uppermission.error.PermissionError;
import com.galdarix.uhome.uppermission.util.PermissionUtil;

import java.util.EnumSet;
import java.util.List;

public class PermissionCallBackProxy implements PermissionCallBack{

    PermissionCallBack callBack;
    Context context;
    EnumSet<Permission> permissionSet;

    public PermissionCallBackProxy(Context context, EnumSet<Permission> permissionSet, PermissionCallBack callBack){
        this.context = context;
        this.permissionSet = permissionSet;
        this.callBack = callBack;
    }

    @Override
    public void onResult(boolean isAllowed, List<String> allowed, List<String> disAllowed) {
        // With a null callback, both the post-processing and the delivery are skipped, so the
        // result is dropped.
        if (callBack != null){
            //权限申请回调结束处理
            PermissionUtil.handlePermissionCallBackResult(context,permissionSet,allowed,disAllowed);
            callBack.onResult(isAllowed, allowed, disAllowed);
        }
    }

    @Override
    public void onError(PermissionError error) {
        if (callBack != null){
            callBack.onError(error);
        }
    }
}
