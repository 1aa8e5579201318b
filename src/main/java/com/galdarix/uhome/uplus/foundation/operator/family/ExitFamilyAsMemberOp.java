/*
 * Leaves a family as an ordinary member on the server and, on success, clears that family and its
 * devices out of the local store. Families and devices are each copied into a list of their info
 * objects, the entries tied to the left family are removed, and the remaining info is handed back
 * to the store. Only the family id is sent to the server, and the same four family and device
 * events follow every successful exit.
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

public class ExitFamilyAsMemberOp extends Operator<String> {

    public static final String OP_KEY = "op-exit_family_as_member";

    /**
     * Holds just the id of the family to leave.
     */
    public static class Args implements OperatorArgs { // 暂时没有校验

        public final String familyId;

        public Args(String familyId) {
            this.familyId = familyId;
        }
    }

    public ExitFamilyAsMemberOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<String>> createOperation(OperatorArgs operatorArgs) {
        Args args = (Args) operatorArgs;
        return userDomainProvider.provideFamilyDataSource().exitFamilyAsMember(args.familyId);
    }

    @Override
    protected boolean onSuccess(UpBaseResult<String> result) {
        if (result.isSuccessful()) {
            // 更新缓存
            Args args = (Args) this.operatorArgs;
            List<Family> familyList = userDomainProvider.provideUpUserDomainStore().getFamilyList();
            // Collects the info of all cached families; removing the left family's entry
            // afterwards leaves the list for updateFamilyList, for example [X, Y] when leaving Z
            // out of X, Y and Z.
            List<FamilyInfo> familyInfoList = new ArrayList<>();
            Family currentFamily = null;

            for (Family family : familyList) {
                familyInfoList.add(family.getInfo());
                // With duplicate ids the last matching family is kept as the one to remove.
                if (family.familyId().equals(args.familyId)) {
                    currentFamily = family;
                }
            }
            // A family missing from the cache skips only the family update; device removal and the
            // events still follow.
            if (currentFamily != null) {
                familyList.remove(currentFamily);
                familyInfoList.remove(currentFamily.getInfo());
                userDomainProvider.provideUpUserDomainStore().updateFamilyList(familyInfoList);
            }

            List<Device> deviceList = userDomainProvider.provideUpUserDomainStore().getDeviceList(null);
            List<DeviceInfo> deviceInfoList = new ArrayList<>();
            // Devices of the left family are collected first and removed once the loop over
            // deviceList has finished.
            List<Device> relatedDeviceList = new ArrayList<>();

            for (Device device : deviceList) {
                deviceInfoList.add(device.getInfo());
                if (device.getInfo().familyId().equals(args.familyId)) {
                    relatedDeviceList.add(device);
                }
            }

            // The device list is rewritten only when at least one device belonged to the left
            // family.
            if (relatedDeviceList.size() > 0) {
                for (Device relatedDevice : relatedDeviceList) {
                    deviceList.remove(relatedDevice);
                    deviceInfoList.remove(relatedDevice.getInfo());
                }
                userDomainProvider.provideUpUserDomainStore().updateDeviceList(deviceInfoList);
            }

            // Sent whether or not anything was removed from the cache.
            userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_FAMILY_LIST_SUCCESS);
            userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_DEVICE_LIST_SUCCESS);
            userDomainProvider.provideEventManager().sendEvent(Event.OPERATE_REFRESH_FAMILY_LIST);
            userDomainProvider.provideEventManager().sendEvent(Event.OPERATE_REFRESH_DEVICE_LIST);
        }
        return super.onSuccess(result);
    }

    @Override
    protected boolean supportMultiCallback() {
        return false;
    }
}
