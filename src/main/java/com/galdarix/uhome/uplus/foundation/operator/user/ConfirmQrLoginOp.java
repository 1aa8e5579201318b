/*
 * Confirms a QR code login for the given uuid token through the user data source and turns the
 * result into an event. It sends NOTIFY_QR_CODE_LOGIN_SUCCESS on success, and
 * NOTIFY_QR_CODE_LOGIN_FAILED on an unsuccessful result or when UserCenterOp calls
 * notUserCenterTokenError.
 */
package com.galdarix.uhome.uplus.foundation.operator.user;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;

import io.reactivex.Observable;

public class ConfirmQrLoginOp extends UserCenterOp<String> {

    public static final String OP_KEY = "op-confirm_qr_login";

    public ConfirmQrLoginOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    protected boolean supportMultiCallback() {
        return false;
    }

    @Override
    public Observable<UpBaseResult<String>> createOperation(OperatorArgs args) {
        Args op = (Args) args;
        return userDomainProvider.provideUserDataSource().confirmQrLogin(op.uuidToken);
    }

    @Override
    protected boolean onSuccess(UpBaseResult<String> result) {

        // In both cases the event is sent first, then the result goes to the base handler.
        if (result.isSuccessful()) {
            userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_QR_CODE_LOGIN_SUCCESS);

        } else {
            userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_QR_CODE_LOGIN_FAILED);
        }
        return super.onSuccess(result);
    }

    @Override
    protected void notUserCenterTokenError() {
        userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_QR_CODE_LOGIN_FAILED);
    }

    public static class Args implements OperatorArgs {

        public final String uuidToken;

        public Args(String uuidToken) {
            this.uuidToken = uuidToken;
        }
    }

    @Override
    protected String getKey() {
        return OP_KEY;
    }
}
