/*
 * Confirms that a QR code has been scanned by passing its uuid token to the user data source.
 * Unlike the QR login and cancel operations, it sends no event and leaves the result to
 * UserCenterOp.
 */
package com.galdarix.uhome.uplus.foundation.operator.user;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;

import io.reactivex.Observable;

public class ConfirmQrScanOp extends UserCenterOp<String> {

    public static final String OP_KEY = "op-confirm_qr_scan";

    public ConfirmQrScanOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    protected boolean supportMultiCallback() {
        return false;
    }

    @Override
    public Observable<UpBaseResult<String>> createOperation(OperatorArgs args) {
        // The cast requires this class's Args.
        Args op = (Args) args;
        return userDomainProvider.provideUserDataSource().confirmQrScan(op.uuidToken);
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
