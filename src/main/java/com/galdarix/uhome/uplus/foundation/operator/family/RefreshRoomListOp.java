/*
 * Refreshes the room list of one floor in a family and stores it. createOperation passes the
 * family and floor ids straight to the data source. onSuccess writes a successful list into the
 * user domain store under the same ids.
 */
package com.galdarix.uhome.uplus.foundation.operator.family;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.family.Room;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;
import com.galdarix.uhome.uplus.foundation.operator.OperatorCheckEqualsArgs;

import io.reactivex.Observable;

import java.util.List;

public class RefreshRoomListOp extends Operator<List<Room>> {

    public static final String OP_KEY = "op-refresh_room_list";

    public static class Args extends OperatorCheckEqualsArgs {

        public final String familyId;
        public final String floorId;

        public Args(String familyId, String floorId) {
            this.familyId = familyId;
            this.floorId = floorId;
        }

        /**
         * Two Args are equal only when both the family id and the floor id match through
         * UpBaseHelper.equals.
         */
        @Override
        protected boolean checkEquals(OperatorArgs operatorArgs) {
            Args a = (Args) operatorArgs;
            return UpBaseHelper.equals(a.familyId, this.familyId)
                    && UpBaseHelper.equals(a.floorId, this.floorId);
        }

    }

    public RefreshRoomListOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<List<Room>>> createOperation(OperatorArgs operatorArgs) {
        Args args = (Args) operatorArgs;
        return userDomainProvider.provideFamilyDataSource().refreshRoomList(args.familyId, args.floorId);
    }

    @Override
    protected boolean supportMultiCallback() {
        return true;
    }

    @Override
    protected boolean onSuccess(UpBaseResult<List<Room>> result) {
        // An unsuccessful result skips the store update and goes straight to the base handling.
        if (!result.isSuccessful()) {
            return super.onSuccess(result);
        }

        // The ids come from the inherited operatorArgs field, not from the result, so that field
        // must hold this operator's Args; any other type fails the cast.
        Args args = (Args) operatorArgs;
        List<Room> roomList = result.getExtraData();
        userDomainProvider.provideUpUserDomainStore().updateRoomList(args.familyId, args.floorId, roomList);

        return super.onSuccess(result);
    }

}
