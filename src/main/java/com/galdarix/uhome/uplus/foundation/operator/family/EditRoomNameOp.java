/*
 * Renames a room through the family data source and, on a successful result, renames the cached
 * room and stores that floor's room list again. The floor is found in the store from the family
 * and room ids, while the floor id in the arguments is only passed to the server call. A
 * family-list refresh event follows every successful result, whether or not a cached room was
 * renamed.
 */
package com.galdarix.uhome.uplus.foundation.operator.family;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.family.FloorInfo;
import com.galdarix.uhome.uplus.foundation.family.Room;
import com.galdarix.uhome.uplus.foundation.family.impl.RoomImpl;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;

import io.reactivex.Observable;

import java.util.List;

public class EditRoomNameOp extends Operator<String> {

    public static final String OP_KEY = "op-edit_room_name";

    /**
     * Carries the family, room and floor ids plus the new room name; the constructor stores them
     * as given.
     */
    public static class Args implements OperatorArgs { // 暂时没有校验

        public final String familyId;

        public final String roomId;

        public final String roomName;

        public final String floorId;

        public Args(String familyId, String roomId, String roomName, String floorId) {
            this.familyId = familyId;
            this.roomId = roomId;
            this.roomName = roomName;
            this.floorId = floorId;
        }
    }

    public EditRoomNameOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<String>> createOperation(OperatorArgs operatorArgs) {
        Args args = (Args)operatorArgs;
        return userDomainProvider.provideFamilyDataSource().editRoomName(args.familyId, args.floorId, args.roomId, args.roomName);
    }

    @Override
    protected boolean onSuccess(UpBaseResult<String> result) {
        if (result.isSuccessful()) {
            Args args = (Args)this.operatorArgs;

            // 成功之后 1） 更新缓存；2) 通知刷新
            FloorInfo floor = userDomainProvider.provideUpUserDomainStore().getFloorByRoomId(args.familyId, args.roomId);
            List<Room> roomList = floor.getRooms();
            boolean dirty = false;
            for (Room room : roomList) {
                // args.roomId is on the left of equals, and only the first room with that id is
                // renamed before the loop stops.
                if (args.roomId.equals(room.getId())) {
                    ((RoomImpl)room).setName(args.roomName);
                    dirty = true;
                    break;
                }
            }
            if (dirty) {
                // The list is saved under the id of the floor found in the store, after the rename
                // has already been applied to its room in place.
                userDomainProvider.provideUpUserDomainStore().updateRoomList(args.familyId, floor.getFloorId(), roomList);
            }
            userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_FAMILY_LIST_SUCCESS);
        }
        return super.onSuccess(result);
    }

    @Override
    protected boolean supportMultiCallback() {
        return false;
    }
}
