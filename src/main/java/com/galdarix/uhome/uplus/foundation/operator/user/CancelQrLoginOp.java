/*
 * Cancels a pending QR code login by passing its uuid token to the user data source, and reports
 * the outcome as an event. A successful result sends NOTIFY_CANCEL_QR_CODE_LOGIN_SUCCESS. An
 * unsuccessful result, or the notUserCenterTokenError hook, sends
 * NOTIFY_CANCEL_QR_CODE_LOGIN_FAILED.
 */
package com.galdarix.uhome.uplus.foundation.operator.user;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;

import io.reactivex.Observable;

public class CancelQrLoginOp extends UserCenterOp<String> {

    public static final String OP_KEY = "op-cancel_qr_login";

    public CancelQrLoginOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    protected boolean supportMultiCallback() {
        return false;
    }

    @Override
    public Observable<UpBaseResult<String>> createOperation(OperatorArgs args) {
        Args op = (Args) args;
        return userDomainProvider.provideUserDataSource().cancelQrLogin(op.uuidToken);
    }

    public static class Args implements OperatorArgs {
        public final String uuidToken;

        public Args(String uuidToken) {
            this.uuidToken = uuidToken;
        }
    }

    @Override
    protected boolean onSuccess(UpBaseResult<String> result) {

        // In both branches the event is sent first, and the result still goes on to the base
        // handler.
        if (result.isSuccessful()) {
            userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_CANCEL_QR_CODE_LOGIN_SUCCESS);
        } else {
            userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_CANCEL_QR_CODE_LOGIN_FAILED);
        }
        return super.onSuccess(result);
    }

    @Override
    protected void notUserCenterTokenError() {
        userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_CANCEL_QR_CODE_LOGIN_FAILED);
    }

    @Override
    protected String getKey() {
        return OP_KEY;
    }
}
