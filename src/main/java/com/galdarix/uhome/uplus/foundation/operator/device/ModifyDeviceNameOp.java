/*
 * Renames a device through the device data source and then updates the cached device list with the
 * new display name. createOperation stores its args in a field that onSuccess later reads. Because
 * of that, both calls must happen on the same instance and in that order. On a successful result,
 * the cache is updated first and NOTIFY_REFRESH_DEVICE_LIST_SUCCESS is sent after it.
 */
package com.galdarix.uhome.uplus.foundation.operator.device;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;
import com.galdarix.uhome.uplus.foundation.device.impl.DeviceInfoImpl;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.DeviceInfoArgs;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class ModifyDeviceNameOp extends Operator<String> {

    public static final String OP_KEY = "op-modify_device_name";

    /**
     * Null until createOperation runs; modifyCache returns early while it is null.
     */
    private Args args;

    public ModifyDeviceNameOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    protected boolean supportMultiCallback() {
        return false;
    }

    @Override
    public Observable<UpBaseResult<String>> createOperation(OperatorArgs args) {
        this.args = (Args) args;
        return userDomainProvider.provideDeviceDataSource().modifyDeviceName(this.args.deviceInfoArgs, this.args.newDeviceName);
    }

    @Override
    protected boolean onSuccess(UpBaseResult<String> result) {
        // A failed result leaves the cache unchanged and sends no event, but it is still passed to
        // the base class.
        if (result.isSuccessful()) {
            modifyCache();
            userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_DEVICE_LIST_SUCCESS);
        }
        return super.onSuccess(result);
    }


    private void modifyCache() {
        if (args == null || args.deviceInfoArgs== null) {
            return;
        }
        // Reads the store's device list with a null argument; a null list ends the update without
        // writing anything back.
        List<Device> devices = userDomainProvider.provideUpUserDomainStore().getDeviceList(null);
        List<DeviceInfo> deviceInfos = new ArrayList<>();
        if (devices == null) {
            return;
        }
        // Every device's info is collected, not only the renamed one, so the list written back
        // keeps the cache's size and order: cache [a, b, c] with b renamed gives [a, b', c].
        for (Device device : devices) {
            deviceInfos.add(device.getInfo());
            // Devices are matched by device id using UpBaseHelper.equals.
            if (UpBaseHelper.equals(device.deviceId(), args.deviceInfoArgs.getDeviceId())) {
                DeviceInfo info = device.getInfo();
                // The new name is written under the "DI-Basic.displayName" key of the info
                // returned by getInfo, which must be a DeviceInfoImpl for the cast to succeed.
                if (info != null) {
                    ((DeviceInfoImpl)info).putInfo("DI-Basic.displayName", args.newDeviceName);
                }
            }
        }
        // The collected infos go back to the store through the same updateDeviceList call that a
        // full refresh uses.
        userDomainProvider.provideUpUserDomainStore().updateDeviceList(deviceInfos);
    }

    public static class Args implements OperatorArgs {
        public final DeviceInfoArgs deviceInfoArgs;
        public final String newDeviceName;

        public Args(DeviceInfoArgs deviceInfoArgs, String newDeviceName) {
            this.deviceInfoArgs = deviceInfoArgs;
            this.newDeviceName = newDeviceName;
        }
    }
}
