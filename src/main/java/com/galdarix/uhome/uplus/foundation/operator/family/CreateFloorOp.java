/*
 * Creates a floor in a family through the family data source and, when the result reports success,
 * sends an event to refresh the family list. Args pairs the target family id with the FloorArgs
 * describing the floor, and createOperation forwards both unchanged.
 */
package com.galdarix.uhome.uplus.foundation.operator.family;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.FloorArgs;

import io.reactivex.Observable;

public class CreateFloorOp extends Operator<String> {
    public static final String OP_KEY = "op-create_floor";

    /**
     * familyId selects the family; args holds the floor details and is passed on as is, with no
     * validation here.
     */
    public static class Args implements OperatorArgs {

        public final String familyId;
        public final FloorArgs args;

        public Args(String familyId, FloorArgs args) {
            this.familyId = familyId;
            this.args = args;
        }
    }

    public CreateFloorOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<String>> createOperation(OperatorArgs operatorArgs) {
        Args args = (Args)operatorArgs;
        return userDomainProvider.provideFamilyDataSource().createFloor(args.familyId, args.args);
    }

    @Override
    protected boolean supportMultiCallback() {
        return false;
    }

    @Override
    protected boolean onSuccess(UpBaseResult<String> stringUpBaseResult) {
        // An unsuccessful result returns before the refresh event, so the family list is only
        // refreshed after the data source reported success.
        if(!stringUpBaseResult.isSuccessful()){
            return super.onSuccess(stringUpBaseResult);
        }
        //触发刷新家庭列表
        userDomainProvider.provideEventManager().sendEvent(Event.OPERATE_REFRESH_FAMILY_LIST);
        return super.onSuccess(stringUpBaseResult);
    }
}
