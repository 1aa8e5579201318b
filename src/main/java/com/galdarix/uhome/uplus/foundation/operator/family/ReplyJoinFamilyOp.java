/*
 * Answers a request to join a family by sending the code and the agree flag to the family data
 * source. On a successful reply, onSuccess asks for the family list and the device list to be
 * refreshed. The base handling runs whatever the outcome.
 */
package com.galdarix.uhome.uplus.foundation.operator.family;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;

import io.reactivex.Observable;

public class ReplyJoinFamilyOp extends Operator<String> {

    public static final String OP_KEY = "op-reply_join_family";

    public static class Args implements OperatorArgs {

        public final String code;
        public final boolean agree;

        public Args(String code, boolean agree) {
            this.code = code;
            this.agree = agree;
        }

    }

    public ReplyJoinFamilyOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<String>> createOperation(OperatorArgs operatorArgs) {
        // Args must be ReplyJoinFamilyOp.Args; any other type throws ClassCastException.
        Args args = (Args) operatorArgs;
        return userDomainProvider.provideFamilyDataSource().replyJoinFamily(args.code, args.agree);
    }

    @Override
    protected boolean supportMultiCallback() {
        return false;
    }

    @Override
    protected boolean onSuccess(UpBaseResult<String> result) {
        // The flag is not checked here, so the refresh events follow any successful reply, whether
        // agree was true or false.
        if (result.isSuccessful()) {
            userDomainProvider.provideEventManager()
                    .sendEvent(Event.OPERATE_REFRESH_FAMILY_LIST);
            userDomainProvider.provideEventManager()
                    .sendEvent(Event.OPERATE_REFRESH_DEVICE_LIST);
        }

        return super.onSuccess(result);
    }

}
