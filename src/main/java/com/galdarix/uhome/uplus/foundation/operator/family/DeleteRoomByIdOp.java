/*
 * Deletes a room by id through the family data source and, on success, removes it from the cached
 * family before notifying that the family list was refreshed. onSuccess asks the store for the
 * floor holding the room and finds the room object on that floor by id. It then hands the family
 * id, floor id and room to removeRoomById.
 */
package com.galdarix.uhome.uplus.foundation.operator.family;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.family.FloorInfo;
import com.galdarix.uhome.uplus.foundation.family.Room;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;

import io.reactivex.Observable;

import java.util.List;

public class DeleteRoomByIdOp extends Operator<String> {
    public static final String OP_KEY = "op-delete_room_by_id";

    public static class Args implements OperatorArgs {

        public final String familyId;
        public final String roomId;

        public Args(String familyId, String roomId) {
            this.familyId = familyId;
            this.roomId = roomId;
        }
    }

    public DeleteRoomByIdOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<String>> createOperation(OperatorArgs operatorArgs) {
        Args args = (Args)operatorArgs;
        return userDomainProvider.provideFamilyDataSource().deleteRoomById(args.familyId, args.roomId);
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

        //删除缓存中的房间
        final Args operatorArgs = (Args)this.operatorArgs;
        // Requires that the store can locate the room's floor, since the result is dereferenced on
        // the next line without a null check.
        FloorInfo floor = userDomainProvider.provideUpUserDomainStore().getFloorByRoomId(operatorArgs.familyId, operatorArgs.roomId);
        Room delRoom = null;
        List<Room> rooms = floor.getRooms();
        for (Room room : rooms) {
            // The argument id is the receiver of equals, so a room with a null id never matches,
            // and the first match ends the search.
            if (operatorArgs.roomId.equals(room.getId())) {
                delRoom = room;
                break;
            }
        }
        if (delRoom != null) {
            userDomainProvider.provideUpUserDomainStore().removeRoomById(operatorArgs.familyId, floor.getFloorId(), delRoom);
        }

        // Sent after any successful delete, whether or not the room was found in the cache.
        userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_FAMILY_LIST_SUCCESS);

        return super.onSuccess(stringUpBaseResult);
    }
}
