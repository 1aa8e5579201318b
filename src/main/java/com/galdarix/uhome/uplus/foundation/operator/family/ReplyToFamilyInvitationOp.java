/*
 * Sends a reply to a family invitation to the family data source, carrying the code, member name,
 * family id and approval flag. A successful reply sends the family-list and device-list refresh
 * events before the base handling.
 */
package com.galdarix.uhome.uplus.foundation.operator.family;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;

import io.reactivex.Observable;

public class ReplyToFamilyInvitationOp extends Operator<String> {

    public static final String OP_KEY = "op-reply_to_family_invitation";

    public static class Args implements OperatorArgs {

        public final String code;
        public final String memberName;
        public final String familyId;
        public final boolean approval;

        public Args(String code, String memberName, String familyId, boolean approval) {
            this.code = code;
            this.memberName = memberName;
            this.familyId = familyId;
            this.approval = approval;
        }

    }

    public ReplyToFamilyInvitationOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<String>> createOperation(OperatorArgs operatorArgs) {
        // Args must be ReplyToFamilyInvitationOp.Args, or the cast throws ClassCastException.
        Args args = (Args) operatorArgs;
        return userDomainProvider.provideFamilyDataSource()
                .replyToFamilyInvitation(args.code, args.memberName, args.familyId, args.approval);
    }

    @Override
    protected boolean supportMultiCallback() {
        return false;
    }

    @Override
    protected boolean onSuccess(UpBaseResult<String> result) {
        // The approval flag is not checked here, so both events follow any successful reply,
        // approved or declined, with the family list first.
        if (result.isSuccessful()) {
            userDomainProvider.provideEventManager()
                    .sendEvent(Event.OPERATE_REFRESH_FAMILY_LIST);
            userDomainProvider.provideEventManager()
                    .sendEvent(Event.OPERATE_REFRESH_DEVICE_LIST);
        }

        return super.onSuccess(result);
    }

    /**
     * onFailure sends no event and only delegates to the base class, so a thrown error leads to no
     * refresh.
     */
    @Override
    protected boolean onFailure(Throwable t) {

        return super.onFailure(t);
    }
}
