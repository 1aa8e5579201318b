/*
 * Base class for user-center operations that adds one access-token refresh and retry to failure
 * handling. When a request fails with an access-token error, onFailure runs the refresh-token
 * operation through the operator manager and, if that succeeds, repeats the request. Any other
 * error goes to the notUserCenterTokenError hook and then to the callback.
 */
package com.galdarix.uhome.uplus.foundation.operator.user;

import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorManager;
import com.galdarix.uhome.uplus.foundation.operator.args.AuthDataArgs;
import com.galdarix.uhome.uplus.foundation.operator.authdata.RefreshTokenOp;
import com.galdarix.uhome.uplus.foundation.source.UserDataException;
import com.galdarix.uhome.uplus.foundation.user.AuthData;

public abstract class UserCenterOp<Data> extends Operator<Data> {

    /**
     * Limits each instance to one refresh attempt; a second access-token error on the same
     * instance goes straight to the callback.
     */
    private boolean tokenRefreshRetried;

    protected UserCenterOp(String key, UpUserDomainProvider userDomainProvider) {
        super(key, userDomainProvider);
    }

    @Override
    protected boolean onFailure(Throwable throwable) {
        if (throwable instanceof UserDataException.AccessTokenException) {
            if (tokenRefreshRetried) {
                invokeCallbackWithThrowable(throwable);
                return true;
            }
            tokenRefreshRetried = true;

            AuthData authData = userDomainProvider.provideUpUserDomainStore().getAuthData();
            // The arguments are built from the auth data the store holds at the moment of failure.
            RefreshTokenOp.Args args = new RefreshTokenOp.Args(AuthDataArgs.create(authData), false);

            OperatorManager.operate(userDomainProvider.provideOperatorManager(), "op-refresh_token", args, result -> {
                if (result.isSuccessful()) {
                    if (supportMultiCallback()) {
                        // Multi-callback ops rerun on this instance, so tokenRefreshRetried is
                        // still true for the retry.
                        doOperate();
                    } else {
                        // The resubmitted op is a new instance; it takes over the spent retry.
                        UserCenterOp<Data> retry = userDomainProvider.provideOperatorManager().search(getKey());
                        if (retry != null) retry.tokenRefreshRetried = true;
                        // The resubmitted op's result is passed to this op's notifyResult.
                        OperatorManager.operate(userDomainProvider.provideOperatorManager(), getKey(), operatorArgs, this::notifyResult);
                    }
                } else {
                    // A failed refresh reports the original token error, not the refresh failure.
                    invokeCallbackWithThrowable(throwable);
                }
            });


        } else {
            notUserCenterTokenError();
            invokeCallbackWithThrowable(throwable);
        }

        // Every path returns true, including the asynchronous refresh path before its callback has
        // run.
        return true;
    }

    protected void notUserCenterTokenError() {

    }

    protected abstract String getKey();
}
