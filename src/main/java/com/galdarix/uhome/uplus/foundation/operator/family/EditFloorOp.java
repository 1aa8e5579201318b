/*
 * Edits a floor of a family through the family data source and, once the server reports success,
 * copies the new values into the cached floor. The Args given to createOperation are cast back
 * from operatorArgs in onSuccess, so both steps work on the same object. The local floor is
 * matched by floor id and its five editable fields are overwritten from the argument map. The
 * cached family info is saved only when a floor was changed, but a family-list refresh event is
 * sent on every successful result.
 */
package com.galdarix.uhome.uplus.foundation.operator.family;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.family.FloorInfo;
import com.galdarix.uhome.uplus.foundation.family.impl.FloorInfoImpl;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.FloorArgs;

import io.reactivex.Observable;

public class EditFloorOp extends Operator<String> {

    public static final String OP_KEY = "op-edit_floor";

    /**
     * Holds the target family id and the FloorArgs whose floor id selects the floor and whose
     * argument map carries the new values.
     */
    public static class Args implements OperatorArgs { // 暂时没有校验

        public final String familyId;
        public final FloorArgs args;

        public Args(String familyId, FloorArgs args) {
            this.familyId = familyId;
            this.args = args;
        }
    }

    public EditFloorOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<String>> createOperation(OperatorArgs operatorArgs) {
        Args args = (Args)operatorArgs;
        return userDomainProvider.provideFamilyDataSource().editFloor(args.familyId, args.args);
    }

    @Override
    protected boolean onSuccess(UpBaseResult<String> result) {
        // For an unsuccessful result nothing in the cache changes and the result goes straight to
        // the base class.
        if (result.isSuccessful()) {
            Args args = (Args)this.operatorArgs;
            Family family = userDomainProvider.provideUpUserDomainStore().getFamilyById(args.familyId);
            boolean dirty = false;
            // The store lookup uses the same id, so this check lets the update run only when the
            // returned family really is the requested one.
            if (family.familyId().equals(args.familyId)) {
                FloorInfo localFloor = null;
                if (family.getInfo().getFloorList() != null) {
                    for (FloorInfo floor : family.getInfo().getFloorList()) {
                        // UpBaseHelper.equals compares the two floor ids, and the loop stops at
                        // the first match, so with duplicate floor ids only the earliest floor in
                        // the list is edited.
                        if (UpBaseHelper.equals(floor.getFloorId(), args.args.getFloorId())) {
                            localFloor = floor;
                            break;
                        }
                    }
                }

                if (localFloor != null) {
                    FloorInfoImpl impl = (FloorInfoImpl)localFloor;
                    // Each setter takes whatever the map holds under its key, so a key absent from
                    // the map writes null into that field.
                    impl.setFloorOrderId(args.args.getArgMap().get("arg-floor-order-id"));
                    impl.setFloorName(args.args.getArgMap().get("arg-floor-name"));
                    impl.setFloorLabel(args.args.getArgMap().get("arg-floor-label"));
                    impl.setFloorLogo(args.args.getArgMap().get("arg-floor-logo"));
                    impl.setFloorPicture(args.args.getArgMap().get("arg-floor-picture"));
                    dirty = true;
                }
            }

            // 修改缓存
            if (dirty) {
                // dirty stays false when no floor matched, so the stored family info is written
                // back only after a field was actually changed.
                userDomainProvider.provideUpUserDomainStore().updateCachedFamilyInfo(family.getInfo());
            }
            // 同步数据
            userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_FAMILY_LIST_SUCCESS);
        }
        // The flag returned here comes from the base class; the cache work above only runs before
        // it.
        return super.onSuccess(result);
    }

    @Override
    protected boolean supportMultiCallback() {
        return false;
    }
}
