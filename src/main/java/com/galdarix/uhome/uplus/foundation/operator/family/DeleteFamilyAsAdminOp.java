/*
 * Deletes a family as its admin through the family data source and, on a successful result, prunes
 * the local store before asking for fresh data. onSuccess removes the family, and every cached
 * device whose family id matches it, from the cached lists and writes the shortened info lists
 * back to the store. It then sends two success notifications for the updated caches, followed by
 * two refresh requests for the family and device lists.
 */
package com.galdarix.uhome.uplus.foundation.operator.family;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.family.FamilyInfo;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class DeleteFamilyAsAdminOp extends Operator<String> {
    public static final String OP_KEY = "op-delete_family_as_admin";

    public static class Args implements OperatorArgs {

        public final String familyId;

        public Args(String familyId) {
            this.familyId = familyId;
        }

    }

    public DeleteFamilyAsAdminOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<String>> createOperation(OperatorArgs operatorArgs) {
        Args args = (Args)operatorArgs;
        return userDomainProvider.provideFamilyDataSource().deleteFamilyAsAdmin(args.familyId);
    }

    @Override
    protected boolean supportMultiCallback() {
        return false;
    }

    @Override
    protected boolean onSuccess(UpBaseResult<String> stringUpBaseResult) {
        if(!stringUpBaseResult.isSuccessful()){
            return super.onSuccess(stringUpBaseResult);
        }

        //本地有相应家庭信息，则将缓存中相应数据清除掉
        DeleteFamilyAsAdminOp.Args operatorArgs = (DeleteFamilyAsAdminOp.Args)this.operatorArgs;
        // The store is rewritten from a parallel list of FamilyInfo built during the loop, because
        // updateFamilyList takes info objects rather than Family entities.
        List<Family> oldFamilyList = userDomainProvider.provideUpUserDomainStore().getFamilyList();
        Family existFamily = null;
        List<FamilyInfo> familyInfoList = new ArrayList<>();
        for (Family family : oldFamilyList) {
            familyInfoList.add(family.getInfo());
            // If several cached families share the id, only the last match is removed.
            if(family.familyId().equals(operatorArgs.familyId)) {
                existFamily = family;
            }
        }

        if (existFamily != null) {
            oldFamilyList.remove(existFamily);
            // Removal relies on FamilyInfo equality to find the same object that was added for
            // existFamily during the loop.
            familyInfoList.remove(existFamily.getInfo());
            userDomainProvider.provideUpUserDomainStore().updateFamilyList(familyInfoList);
        }

        //清理缓存中家庭下的设备数据
        List<Device> oldDeviceList = userDomainProvider.provideUpUserDomainStore().getDeviceList(null);
        List<DeviceInfo> oldDeviceinfoList = new ArrayList<>();
        List<Device> existDevices = new ArrayList<>();
        for (Device device : oldDeviceList) {
            oldDeviceinfoList.add(device.getInfo());
            if(device.getInfo().familyId().equals(operatorArgs.familyId)) {
                existDevices.add(device);
            }
        }

        // The device info list is written back only when at least one device matched the deleted
        // family id, so an unaffected device cache is left untouched.
        if(existDevices.size() > 0) {
            for (Device existDevice : existDevices) {
                oldDeviceList.remove(existDevice);
                oldDeviceinfoList.remove(existDevice.getInfo());
            }
            userDomainProvider.provideUpUserDomainStore().updateDeviceList(oldDeviceinfoList);
        }

        //缓存中有数据删除的过程，此处将获取家庭列表、设备列表成功返回
        userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_FAMILY_LIST_SUCCESS);
        // This notification and the one before it are sent whether or not anything was removed
        // from the cache, and the refresh requests that follow come after both.
        userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_DEVICE_LIST_SUCCESS);

        //触发刷新家庭列表
        userDomainProvider.provideEventManager().sendEvent(Event.OPERATE_REFRESH_FAMILY_LIST);
        //触发刷新设备列表
        userDomainProvider.provideEventManager().sendEvent(Event.OPERATE_REFRESH_DEVICE_LIST);
        return super.onSuccess(stringUpBaseResult);
    }
}
