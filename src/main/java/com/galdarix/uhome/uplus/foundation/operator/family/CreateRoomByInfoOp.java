/*
 * Creates a room from RoomArgs in a family and, after success, starts a second operator to refresh
 * that family's room list. onSuccess reads the family id and floor id back from the arguments this
 * operator was run with and builds RefreshRoomListOp.Args from them. It submits those through the
 * operator manager under the key op-refresh_room_list. The refreshed rooms are only logged, not
 * returned to the caller of this operator.
 */
package com.galdarix.uhome.uplus.foundation.operator.family;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;
import com.galdarix.uhome.uplus.foundation.operator.OperatorManager;
import com.galdarix.uhome.uplus.foundation.operator.args.RoomArgs;

import io.reactivex.Observable;

public class CreateRoomByInfoOp extends Operator<String> {
    public static final String OP_KEY = "op-create_room_by_info";

    public static class Args implements OperatorArgs {

        public final String familyId;
        public final RoomArgs roomArgs;

        public Args(String familyId, RoomArgs roomArgs) {
            this.familyId = familyId;
            this.roomArgs = roomArgs;
        }
    }

    public CreateRoomByInfoOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<String>> createOperation(OperatorArgs operatorArgs) {
        Args args = (Args)operatorArgs;
        return userDomainProvider.provideFamilyDataSource().createRoomByInfo(args.familyId, args.roomArgs);
    }

    @Override
    protected boolean supportMultiCallback() {
        return false;
    }

    @Override
    protected boolean onSuccess(UpBaseResult<String> stringUpBaseResult) {
        // Failed creations skip the room-list refresh entirely and only reach the base handler.
        if(!stringUpBaseResult.isSuccessful()){
            return super.onSuccess(stringUpBaseResult);
        }
        //创建房间成功之后，再调用接口更新房间列表
        final Args args = (Args)this.operatorArgs;
        // The floor id is read from the room argument map under arg-room-floor-id. If that key was
        // never set, get yields null and that null floor id is passed on to the refresh.
        RefreshRoomListOp.Args refreshRoomListArg = new RefreshRoomListOp.Args(args.familyId, args.roomArgs.getArgMap().get("arg-room-floor-id"));

        //当前接口只负责更新家庭列表中的房间，并不处理接口返回的房间列表
        OperatorManager.operateCheckArgs(userDomainProvider.provideOperatorManager(), "op-refresh_room_list", refreshRoomListArg,
                roomResult -> UpUserDomainLog.logger().debug("callAndRefreshRoomList.refreshFamilyRoomList: roomResult = {}", roomResult));

        return super.onSuccess(stringUpBaseResult);
    }
}
