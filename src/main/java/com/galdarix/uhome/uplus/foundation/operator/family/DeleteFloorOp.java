/*
 * Deletes a floor from a family through the family data source and, on success, removes the
 * matching FloorInfo from the cached family and notifies that the family list was refreshed. The
 * change is written back with updateFamilyInfo only when a floor with the same id was actually
 * found. The notification is sent after every successful result regardless.
 */
package com.galdarix.uhome.uplus.foundation.operator.family;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.family.FamilyInfo;
import com.galdarix.uhome.uplus.foundation.family.FloorInfo;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;

import io.reactivex.Observable;

import java.util.List;

public class DeleteFloorOp extends Operator<String> {
    public static final String OP_KEY = "op-delete_floor";

    public static class Args implements OperatorArgs {

        public final String familyId;
        public final String floorId;

        public Args(String familyId, String floorId) {
            this.familyId = familyId;
            this.floorId = floorId;
        }
    }

    public DeleteFloorOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<String>> createOperation(OperatorArgs operatorArgs) {
        Args args = (Args)operatorArgs;
        return userDomainProvider.provideFamilyDataSource().deleteFloor(args.familyId, args.floorId);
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

        //更新缓存中的楼层
        final Args operatorArgs = (Args)this.operatorArgs;
        // A family not present in the store skips the cache edit but still produces the
        // notification.
        Family family = userDomainProvider.provideUpUserDomainStore().getFamilyById(operatorArgs.familyId);
        if (family != null) {
            FloorInfo delFloor = null;
            FamilyInfo familyInfo = family.getInfo();
            List<FloorInfo> floorList = familyInfo.getFloorList();
            if(null != floorList) {
                for (FloorInfo info : floorList) {
                    // UpBaseHelper.equals compares the ids; the loop stops at the first matching
                    // floor, so a duplicate id leaves later copies in the list.
                    if (UpBaseHelper.equals(info.getFloorId(), operatorArgs.floorId)) {
                        delFloor = info;
                        break;
                    }
                }
                // When no floor matched, delFloor is null, and this removes a null entry if the
                // list holds one, otherwise nothing.
                floorList.remove(delFloor);
            }

            // familyInfo, whose floor list was just edited, is written back only after a real
            // match.
            if (delFloor != null) {
                userDomainProvider.provideUpUserDomainStore().updateFamilyInfo(familyInfo);
            }
        }

        userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_FAMILY_LIST_SUCCESS);

        return super.onSuccess(stringUpBaseResult);
    }
}
