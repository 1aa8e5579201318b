/*
 * Wraps the family data source's virtual-member join call as an operator keyed by OP_KEY.
 * createOperation casts the incoming arguments to Args and passes its three fields straight to
 * virtualMemberJoinFamily. onSuccess sends a refresh-all-family-detail event only when the result
 * reports success, then defers to the base handler either way.
 */
package com.galdarix.uhome.uplus.foundation.operator.family;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;

import io.reactivex.Observable;

public class AddVirtualMemberOp extends Operator<String> {

    public static final String OP_KEY = "op-add_virtual_member";

    /**
     * Immutable holder for the family id, member id and member name, which createOperation
     * forwards to virtualMemberJoinFamily in that order.
     */
    public static class Args implements OperatorArgs {

        public final String familyId;
        public final String memberId;
        public final String memberName;

        public Args(String familyId, String memberId, String memberName) {
            this.familyId = familyId;
            this.memberId = memberId;
            this.memberName = memberName;
        }
    }

    public AddVirtualMemberOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<String>> createOperation(OperatorArgs operatorArgs) {
        // The cast throws ClassCastException if the caller passed any other OperatorArgs type.
        AddVirtualMemberOp.Args args = (AddVirtualMemberOp.Args)operatorArgs;
        return userDomainProvider.provideFamilyDataSource().virtualMemberJoinFamily(args.familyId, args.memberId, args.memberName);
    }

    @Override
    protected boolean supportMultiCallback() {
        return false;
    }

    @Override
    protected boolean onSuccess(UpBaseResult<String> stringUpBaseResult) {
        // A result that arrives but reports failure skips the log and the event and goes straight
        // to the base handler.
        if(stringUpBaseResult.isSuccessful()){
            UpUserDomainLog.logger().info("AddVirtualMember success, send OPERATE_REFRESH_FAMILY_DETAIL");
            //触发刷新全部家庭详情
            userDomainProvider.provideEventManager().sendEvent(Event.OPERATE_REFRESH_ALL_FAMILY_DETAIL);
        }
        return super.onSuccess(stringUpBaseResult);
    }
}
