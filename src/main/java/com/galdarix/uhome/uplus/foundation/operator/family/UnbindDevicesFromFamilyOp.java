/*
 * Unbinds a list of devices from a family through the family data source, then drops the confirmed
 * devices from the locally stored device list. createOperation maps the data source call through
 * the inherited toDeviceListObservable. onSuccess matches each stored device against the result's
 * success list by device id, rewrites the store with the remaining DeviceInfo entries and sends
 * NOTIFY_REFRESH_DEVICE_LIST_SUCCESS before deferring to the base handler.
 */
package com.galdarix.uhome.uplus.foundation.operator.family;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;
import com.galdarix.uhome.uplus.foundation.device.DeviceList;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class UnbindDevicesFromFamilyOp extends DeviceDataToDeviceListOp {

    public static final String OP_KEY = "op-unbind_devices_from_family";

    public UnbindDevicesFromFamilyOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    protected boolean supportMultiCallback() {
        return false;
    }

    @Override
    public Observable<UpBaseResult<DeviceList>> createOperation(OperatorArgs args) {
        Args op = (Args) args;
        return toDeviceListObservable(userDomainProvider.provideFamilyDataSource().unbindDevicesFromFamily(op.familyId, op.deviceList));
    }

    @Override
    protected boolean onSuccess(UpBaseResult<DeviceList> result) {
        // An unsuccessful result leaves the store untouched and sends no refresh event.
        if (!result.isSuccessful()) {
            return super.onSuccess(result);
        }
        List<Device> localDevices = userDomainProvider.provideUpUserDomainStore().getDeviceList(null);
        // This list mirrors localDevices as DeviceInfo objects, since updateDeviceList is given
        // infos rather than Device entities.
        List<DeviceInfo> localDevicesTemp = new ArrayList<>();
        List<Device> removeList = new ArrayList<>(); //存放修改成功了的设备列表

        for (Device device : localDevices) {
            localDevicesTemp.add(device.getInfo());
            //比对服务器返回值，是否全部通过
            List<Device> deviceList = result.getExtraData().getSuccessList();
            // A null success list means nothing was confirmed, so this device stays.
            if (deviceList == null) {
                continue;
            }
            for (Device server : deviceList) {
                if (device.deviceId().equals(server.deviceId())) {
                    removeList.add(device);
                }
            }
        }

        // Example: stored devices A, B and C with a success list holding only B give removeList
        // [B], so the store is rewritten with the infos of A and C. Removal from localDevicesTemp
        // relies on DeviceInfo equality.
        if (removeList.size() > 0) {
            for (Device device : removeList) {
                localDevices.remove(device);//先把本地设备列表中的对象给删除掉
                localDevicesTemp.remove(device.getInfo());
            }
            userDomainProvider.provideUpUserDomainStore().updateDeviceList(localDevicesTemp);
        }
        // Sent on every successful result, even when no stored device matched.
        userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_DEVICE_LIST_SUCCESS);
        return super.onSuccess(result);
    }

    public static class Args implements OperatorArgs {

        public final String familyId;
        public final List<Device> deviceList;

        public Args(String familyId, List<Device> deviceList) {
            this.familyId = familyId;
            this.deviceList = deviceList;
        }
    }
}
