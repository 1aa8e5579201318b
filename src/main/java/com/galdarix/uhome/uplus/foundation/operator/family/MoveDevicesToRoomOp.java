/*
 * Moves a list of devices into a new room of a family through the family data source and yields
 * the updated device list. createOperation passes the data-source call to the inherited
 * toDeviceListObservable. When a successful result arrives, onSuccess asks for a device-list
 * refresh and then hands the result to the base class.
 */
package com.galdarix.uhome.uplus.foundation.operator.family;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.device.DeviceList;
import com.galdarix.uhome.uplus.foundation.entity.Device;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.family.Room;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;

import io.reactivex.Observable;

import java.util.List;

public class MoveDevicesToRoomOp extends DeviceDataToDeviceListOp {

    public static final String OP_KEY = "op-move_devices_to_room";

    public static class Args implements OperatorArgs {

        public final String familyId;
        public final Room newRoom;
        public final List<Device> deviceList;

        public Args(String familyId, Room newRoom, List<Device> deviceList) {
            this.familyId = familyId;
            this.newRoom = newRoom;
            this.deviceList = deviceList;
        }

    }

    public MoveDevicesToRoomOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<DeviceList>> createOperation(OperatorArgs operatorArgs) {
        // The cast throws ClassCastException if the caller passes arguments of another type, so
        // callers must build MoveDevicesToRoomOp.Args.
        Args args = (Args) operatorArgs;
        return toDeviceListObservable(userDomainProvider.provideFamilyDataSource()
                .moveDevicesToRoom(args.familyId, args.newRoom, args.deviceList));
    }

    @Override
    protected boolean supportMultiCallback() {
        return false;
    }

    @Override
    protected boolean onSuccess(UpBaseResult<DeviceList> result) {
        // An unsuccessful result skips the refresh event. super.onSuccess is returned on both
        // paths, so only the event depends on success.
        if (!result.isSuccessful()) {
            return super.onSuccess(result);
        }

        userDomainProvider.provideEventManager()
                .sendEvent(Event.OPERATE_REFRESH_DEVICE_LIST);

        return super.onSuccess(result);
    }

}
