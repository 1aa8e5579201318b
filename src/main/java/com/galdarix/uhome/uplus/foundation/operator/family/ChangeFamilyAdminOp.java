/*
 * Asks the family data source to make the given user the admin of the given family, and after a
 * successful result sends an event to refresh every family's details. createOperation unpacks Args
 * into changeFamilyAdmin. onSuccess returns early through the base handler when the result is not
 * successful, so the event goes out only on success.
 */
package com.galdarix.uhome.uplus.foundation.operator.family;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;

import io.reactivex.Observable;

public class ChangeFamilyAdminOp extends Operator<String> {
    public static final String OP_KEY = "op-change_family_admin";

    public static class Args implements OperatorArgs {

        public final String familyId;

        public final String userId;

        public Args(String familyId, String userId) {
            this.familyId = familyId;
            this.userId = userId;
        }

    }

    public ChangeFamilyAdminOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<String>> createOperation(OperatorArgs operatorArgs) {
        // Casting fails with ClassCastException when the arguments were built for another
        // operator.
        Args args = (Args)operatorArgs;
        return userDomainProvider.provideFamilyDataSource().changeFamilyAdmin(args.familyId, args.userId);
    }

    @Override
    protected boolean supportMultiCallback() {
        return false;
    }

    @Override
    protected boolean onSuccess(UpBaseResult<String> stringUpBaseResult) {
        // Both branches end in the same base call; only the refresh event differs between them.
        if(!stringUpBaseResult.isSuccessful()){
            return super.onSuccess(stringUpBaseResult);
        }

        //触发刷新全部家庭详情
        userDomainProvider.provideEventManager().sendEvent(Event.OPERATE_REFRESH_ALL_FAMILY_DETAIL);

        return super.onSuccess(stringUpBaseResult);
    }
}
