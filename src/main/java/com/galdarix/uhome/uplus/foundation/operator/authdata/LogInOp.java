/*
 * Logs a user in with a username and password and keeps the shared login state in the domain store
 * in step with the attempt. createOperation sets the state to LOGGING_IN before it asks the data
 * source to log in. The outcome then reaches onSuccess or onFailure, which either set LOGGED_IN
 * and store the new auth data, or set LOGGED_OUT. A reply that reports success but carries auth
 * data the store rejects is turned into a FAILURE result.
 */
package com.galdarix.uhome.uplus.foundation.operator.authdata;

import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;
import com.galdarix.uhome.uplus.foundation.user.AuthData;

import io.reactivex.Observable;

public class LogInOp extends Operator<AuthData> {

    public static final String OP_KEY = "op-log_in";

    public LogInOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    public static class Args implements OperatorArgs {
        public final String username;
        public final String password;

        public Args(String username, String password) {
            this.username = username;
            this.password = password;
        }
    }

    @Override
    public Observable<UpBaseResult<AuthData>> createOperation(OperatorArgs operatorArgs) {
        // Throws ClassCastException if the caller passes any other OperatorArgs type; a null
        // argument fails on the field read below.
        LogInOp.Args args = (LogInOp.Args) operatorArgs;

        this.userDomainProvider.provideUpUserDomainStore().setLoginState(UpUserLoginState.LOGGING_IN);

        return this.userDomainProvider.provideUserDataSource().login(args.username, args.password);
    }

    /**
     * Returns false, unlike every other operator in this package, each of which returns true.
     */
    @Override
    protected boolean supportMultiCallback() {
        return false;
    }

    @Override
    protected boolean onSuccess(UpBaseResult<AuthData> result) {
        // A failed reply and a successful reply with invalid auth data both end here. The FAILURE
        // result keeps the reply's data, code and info for the caller, and returning true without
        // calling super skips the base success handling.
        if (!result.isSuccessful() || this.userDomainProvider.provideUpUserDomainStore().isAuthDataInvalid(result.getExtraData())) {
            this.userDomainProvider.provideUpUserDomainStore().setLoginState(UpUserLoginState.LOGGED_OUT);
            notifyResult(new UpBaseResult<>(UpBaseCode.FAILURE, result.getExtraData(), result.getExtraCode(), result.getExtraInfo()));
            return true;
        }

        // The state and auth data are stored before super.onSuccess passes the result on, so
        // anything it notifies already sees a logged-in store.
        this.userDomainProvider.provideUpUserDomainStore().setLoginState(UpUserLoginState.LOGGED_IN);
        this.userDomainProvider.provideUpUserDomainStore().setAuthData(result.getExtraData());

        return super.onSuccess(result);
    }

    @Override
    protected boolean onFailure(Throwable throwable) {
        this.userDomainProvider.provideUpUserDomainStore().setLoginState(UpUserLoginState.LOGGED_OUT);
        return super.onFailure(throwable);
    }

}
