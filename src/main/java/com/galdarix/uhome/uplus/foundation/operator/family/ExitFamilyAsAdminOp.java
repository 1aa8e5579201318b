/*
 * Leaves a family on the server as its administrator, then removes that family and its devices
 * from the local store. onSuccess reads the cached family and device lists, builds matching lists
 * of their info objects, drops the entries that belong to the left family and writes the remaining
 * info back. Four events then announce that the family and device lists changed and ask for both
 * to be refreshed.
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

public class ExitFamilyAsAdminOp extends Operator<String> {

    public static final String OP_KEY = "op-exit_family_as_admin";

    /**
     * Names the family being left and the user id sent along with the request.
     */
    public static class Args implements OperatorArgs { // 暂时没有校验

        public final String familyId;

        public final String userId;

        public Args(String familyId, String userId) {
            this.familyId = familyId;
            this.userId = userId;
        }
    }

    public ExitFamilyAsAdminOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<String>> createOperation(OperatorArgs operatorArgs) {
        Args args = (Args) operatorArgs;
        return userDomainProvider.provideFamilyDataSource().exitFamilyAsAdmin(args.familyId, args.userId);
    }

    @Override
    protected boolean onSuccess(UpBaseResult<String> result) {
        if (result.isSuccessful()) {
            // 更新缓存
            Args args = (Args) this.operatorArgs;
            List<Family> familyList = userDomainProvider.provideUpUserDomainStore().getFamilyList();
            // Built from every family so that, once the left family's info is removed, it holds
            // exactly the families that remain; for families A, B and C, leaving B gives [A, C].
            List<FamilyInfo> familyInfoList = new ArrayList<>();
            Family currentFamily = null;

            for (Family family : familyList) {
                familyInfoList.add(family.getInfo());
                // If several families share the id, the last one seen is the one removed.
                if (family.familyId().equals(args.familyId)) {
                    currentFamily = family;
                }
            }
            // When the family is not in the cache the stored family list is left as it is, but the
            // device cleanup and events below still run.
            if (currentFamily != null) {
                familyList.remove(currentFamily);
                familyInfoList.remove(currentFamily.getInfo());
                userDomainProvider.provideUpUserDomainStore().updateFamilyList(familyInfoList);
            }

            List<Device> deviceList = userDomainProvider.provideUpUserDomainStore().getDeviceList(null);
            List<DeviceInfo> deviceInfoList = new ArrayList<>();
            // Matching devices are gathered here and removed after the loop rather than inside the
            // for-each over the same list.
            List<Device> relatedDeviceList = new ArrayList<>();

            for (Device device : deviceList) {
                deviceInfoList.add(device.getInfo());
                if (device.getInfo().familyId().equals(args.familyId)) {
                    relatedDeviceList.add(device);
                }
            }

            // With no device in the left family the stored device list is not rewritten.
            if (relatedDeviceList.size() > 0) {
                for (Device relatedDevice : relatedDeviceList) {
                    deviceList.remove(relatedDevice);
                    deviceInfoList.remove(relatedDevice.getInfo());
                }
                userDomainProvider.provideUpUserDomainStore().updateDeviceList(deviceInfoList);
            }

            // These events are sent on every successful exit, even when neither list changed.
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
