/*
 * Saves a new room order for one floor of a family and mirrors it in the local store.
 * createOperation forwards the ordered room names with the family and floor ids to the family data
 * source. onSuccess looks up the stored floor and collects its rooms in the order of the given
 * names. If any matched, it writes that list back with updateRoomList and sends
 * NOTIFY_REFRESH_FAMILY_LIST_SUCCESS.
 */
package com.galdarix.uhome.uplus.foundation.operator.family.room;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.family.FloorInfo;
import com.galdarix.uhome.uplus.foundation.family.Room;
import com.galdarix.uhome.uplus.foundation.family.impl.RoomImpl;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class SaveRoomsOrderOp extends Operator<String> {

    public static final String OP_KEY = "op-save-room-order";

    public SaveRoomsOrderOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    protected boolean supportMultiCallback() {
        return false;
    }

    @Override
    public Observable<UpBaseResult<String>> createOperation(OperatorArgs args) {
        SaveRoomsOrderOp.Args arg = (SaveRoomsOrderOp.Args) args;
        return userDomainProvider.provideFamilyDataSource().saveRoomsOrder(arg.rooms, arg.familyId, arg.floorId);
    }

    @Override
    protected boolean onSuccess(UpBaseResult<String> result) {
        if (!result.isSuccessful()) {
            return super.onSuccess(result);
        }
        // Reads the args from the operatorArgs field held by the base Operator, so that field must
        // hold this class's Args.
        Args operatorArgs = (Args) this.operatorArgs;
        FloorInfo floorInfo = userDomainProvider.provideUpUserDomainStore().getFloorById(operatorArgs.familyId, operatorArgs.floorId);
        if (floorInfo != null && floorInfo.getRooms() != null) {
            List<Room> roomInfos = new ArrayList<>();
            // Each name picks the first room on the floor with an equal name, then the labelled
            // continue moves on to the next name. Example: names [Kitchen, Bedroom] on a floor
            // holding Bedroom, Kitchen and Bath give [Kitchen, Bedroom]. Bath is left out, a name
            // with no room is skipped, and a repeated name adds the same room twice.
            label:
            for (String sjName : operatorArgs.rooms) {
                List<Room> rooms = floorInfo.getRooms();
                for (Room room : rooms) {
                    if (UpBaseHelper.equals(room.getName(), sjName)) {
                        RoomImpl roomInfo = (RoomImpl) room;
                        roomInfo.setName(sjName);
                        roomInfos.add(roomInfo);
                        continue label;
                    }
                }
            }
            // With no matches there is no store update and no event.
            if (!roomInfos.isEmpty()) {
                userDomainProvider.provideUpUserDomainStore().updateRoomList(operatorArgs.familyId, operatorArgs.floorId, roomInfos);
                userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_FAMILY_LIST_SUCCESS);
            }
        }
        return super.onSuccess(result);
    }

    public static class Args implements OperatorArgs {

        public final String[] rooms;
        public final String familyId;
        public final String floorId;

        public Args(String[] rooms, String familyId, String floorId) {
            this.rooms = rooms;
            this.familyId = familyId;
            this.floorId = floorId;
        }
    }
}
