/*
 * Removes one member from a family, by family id and member id, through the family data source. A
 * successful result triggers refreshes of both the family list and the device list. Unsuccessful
 * results go straight to the base handling without events.
 */
package com.galdarix.uhome.uplus.foundation.operator.family;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;

import io.reactivex.Observable;

public class RemoveFamilyMemberOp extends Operator<String> {

    public static final String OP_KEY = "op-remove_family_member";

    public static class Args implements OperatorArgs {

        public final String familyId;
        public final String memberId;

        public Args(String familyId, String memberId) {
            this.familyId = familyId;
            this.memberId = memberId;
        }

    }

    public RemoveFamilyMemberOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<String>> createOperation(OperatorArgs operatorArgs) {
        // Args must be RemoveFamilyMemberOp.Args, or the cast throws ClassCastException.
        Args args = (Args) operatorArgs;
        return userDomainProvider.provideFamilyDataSource().removeFamilyMember(args.familyId, args.memberId);
    }

    @Override
    protected boolean supportMultiCallback() {
        return false;
    }

    @Override
    protected boolean onSuccess(UpBaseResult<String> result) {
        if (!result.isSuccessful()) {
            return super.onSuccess(result);
        }

        // Both refresh events are sent, family list first, and only for successful results.
        userDomainProvider.provideEventManager()
                .sendEvent(Event.OPERATE_REFRESH_FAMILY_LIST);
        userDomainProvider.provideEventManager()
                .sendEvent(Event.OPERATE_REFRESH_DEVICE_LIST);

        return super.onSuccess(result);
    }

}
