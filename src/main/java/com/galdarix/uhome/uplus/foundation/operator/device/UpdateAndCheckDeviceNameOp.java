/*
 * Renames a device through the device data source's update-and-check call, which also receives
 * checkLevel and type. When the result succeeds, it writes the new display name into the cached
 * device list and sends NOTIFY_REFRESH_DEVICE_LIST_SUCCESS. createOperation stores its args in a
 * field that modifyCache later reads. Because of that, the operation must be created on the same
 * instance before its success is handled.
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

public class UpdateAndCheckDeviceNameOp extends Operator<String> {

    public static final String OP_KEY = "op-update_and_check_device_name";

    /**
     * Null until createOperation runs; modifyCache returns early while it is null.
     */
    private Args args;

    public UpdateAndCheckDeviceNameOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    protected boolean supportMultiCallback() {
        return false;
    }

    @Override
    public Observable<UpBaseResult<String>> createOperation(OperatorArgs args) {
        this.args = (Args) args;
        return userDomainProvider.provideDeviceDataSource().updateAndCheckDeviceName(this.args.deviceInfoArgs, this.args.newDeviceName, this.args.checkLevel, this.args.type);
    }

    @Override
    protected boolean onSuccess(UpBaseResult<String> result) {
        // A failed result leaves the cache unchanged and sends no event; the result still reaches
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
        // Every device's info is collected, so the list written back keeps the cache's size and
        // order; cache [a, b, c] with b renamed gives [a, b', c].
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
        // The collected infos go back to the store through updateDeviceList, replacing the cached
        // list.
        userDomainProvider.provideUpUserDomainStore().updateDeviceList(deviceInfos);
    }

    public static class Args implements OperatorArgs {
        public final DeviceInfoArgs deviceInfoArgs;
        public final String newDeviceName;
        /**
         * checkLevel and type are passed to the data source unchanged and are not used anywhere
         * else in this class.
         */
        public final boolean checkLevel;
        public final String type;

        public Args(DeviceInfoArgs deviceInfoArgs, String newDeviceName, boolean checkLevel, String type) {
            this.deviceInfoArgs = deviceInfoArgs;
            this.newDeviceName = newDeviceName;
            this.checkLevel = checkLevel;
            this.type = type;
        }
    }
}
