/*
 * Moves a list of devices from one family to another on the server and returns the outcome as a
 * device list. The data-source call is wrapped by toDeviceListObservable from
 * DeviceDataToDeviceListOp, which is why results here are UpBaseResult of DeviceList. After a
 * successful move no cache is edited here; only an event asking for the device list to be
 * refreshed is sent.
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

public class MoveDevicesToFamilyOp extends DeviceDataToDeviceListOp {

    public static final String OP_KEY = "op-move_devices_to_family";

    /**
     * Holds the destination family id, the source family id and the devices to move, passed to the
     * server in that order.
     */
    public static class Args implements OperatorArgs { // 暂时没有校验

        public final String newFamilyId;
        public final String oldFamilyId;
        public final List<Device> deviceList;

        public Args(String newFamilyId, String oldFamilyId, List<Device> deviceList) {
            this.newFamilyId = newFamilyId;
            this.oldFamilyId = oldFamilyId;
            this.deviceList = deviceList;
        }
    }

    public MoveDevicesToFamilyOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<DeviceList>> createOperation(OperatorArgs operatorArgs) {
        Args args = (Args)operatorArgs;
        return toDeviceListObservable(userDomainProvider.provideFamilyDataSource().moveDevicesToFamily(args.newFamilyId, args.oldFamilyId, args.deviceList));
    }

    @Override
    protected boolean onSuccess(UpBaseResult<DeviceList> result) {
        if (result.isSuccessful()) {
            userDomainProvider.provideEventManager().sendEvent(Event.OPERATE_REFRESH_DEVICE_LIST);
        }
        return super.onSuccess(result);
    }

    @Override
    protected boolean supportMultiCallback() {
        return false;
    }
}
