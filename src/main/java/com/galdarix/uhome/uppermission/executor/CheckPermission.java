/*
 * Checks a set of permissions without any dialog or runtime request. It splits them into granted
 * and missing names and reports once, synchronously, through the callback.
 */
package com.galdarix.uhome.uppermission.executor;

import android.content.Context;

import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.PermissionCallBack;
import com.galdarix.uhome.uppermission.log.UpPermissionLog;
import com.galdarix.uhome.uppermission.util.PermissionUtil;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class CheckPermission {

    private final Context context;

    public CheckPermission(Context context) {
        this.context = context;
    }

    public void execute(EnumSet<Permission> requestSet, PermissionCallBack callBack) {

        UpPermissionLog.logger().debug("check permission execute");
        ArrayList<String> allowed = new ArrayList<>();
        List<String> disAllowed = new ArrayList<>();

        //根据权限是否允许拆分
        PermissionUtil.splitPermission(context, requestSet, allowed, disAllowed);
        // Success means the missing list came back empty from the split. Both lists are passed as
        // filled.
        callBack.onResult(disAllowed.isEmpty(), allowed, disAllowed);
        UpPermissionLog.logger().debug("check permission onResult allowed = {}, disAllowed = {}", allowed, disAllowed);


    }






}
