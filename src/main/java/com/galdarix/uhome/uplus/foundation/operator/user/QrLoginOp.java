/*
 * Logs in by QR code by passing the token from its Args to the data source's qrLogin; nothing is
 * stored or announced on success.
 */
package com.galdarix.uhome.uplus.foundation.operator.user;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;

import io.reactivex.Observable;

public class QrLoginOp extends UserCenterOp<String> {

    public static final String OP_KEY = "op-qr_login";

    public QrLoginOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<String>> createOperation(OperatorArgs args) {
        // Any other argument type fails here with a ClassCastException.
        Args opArgs = (Args) args;

        return userDomainProvider.provideUserDataSource().qrLogin(opArgs.uuidToken);
    }

    @Override
    protected String getKey() {
        return OP_KEY;
    }

    @Override
    protected boolean supportMultiCallback() {
        return false;
    }

    /**
     * Holds the token string that is handed to qrLogin unchanged.
     */
    public static class Args implements OperatorArgs {

        public final String uuidToken;

        public Args(String uuidToken) {
            this.uuidToken = uuidToken;
        }
    }
}
