/*
 * Removes a list of devices from a family through the family data source and yields the resulting
 * device list through the inherited toDeviceListObservable. When the result succeeds, onSuccess
 * sends OPERATE_REFRESH_DEVICE_LIST before handing the result to the base class. Unsuccessful
 * results pass straight through.
 */
package com.galdarix.uhome.uplus.foundation.operator.family;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.device.DeviceList;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;

import io.reactivex.Observable;

import java.util.List;

public class RemoveDevicesFromFamilyOp extends DeviceDataToDeviceListOp {

    public static final String OP_KEY = "op-remove_devices_from_family";

    public static class Args implements OperatorArgs {

        public final String familyId;
        public final List<Device> deviceList;

        public Args(String familyId, List<Device> deviceList) {
            this.familyId = familyId;
            this.deviceList = deviceList;
        }

    }

    public RemoveDevicesFromFamilyOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<DeviceList>> createOperation(OperatorArgs operatorArgs) {
        // Args must be RemoveDevicesFromFamilyOp.Args; any other type throws ClassCastException.
        Args args = (Args) operatorArgs;
        return toDeviceListObservable(userDomainProvider.provideFamilyDataSource()
                .removeDevicesFromFamily(args.familyId, args.deviceList));
    }

    @Override
    protected boolean supportMultiCallback() {
        return false;
    }

    @Override
    protected boolean onSuccess(UpBaseResult<DeviceList> result) {
        if (!result.isSuccessful()) {
            return super.onSuccess(result);
        }

        // This event is sent only after a successful removal, so a failed call triggers no
        // device-list refresh from this operator.
        userDomainProvider.provideEventManager()
                .sendEvent(Event.OPERATE_REFRESH_DEVICE_LIST);

        return super.onSuccess(result);
    }

}
