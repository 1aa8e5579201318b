/*
 * Asks the user data source to log out and passes its result through without touching the login
 * state; like the refresh operators, it returns true from supportMultiCallback.
 */
package com.galdarix.uhome.uplus.foundation.operator.authdata;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;

import io.reactivex.Observable;

public class LogoutOp extends Operator<String> {

    public static final String OP_KEY = "op-log_out";

    public LogoutOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }


    @Override
    public Observable<UpBaseResult<String>> createOperation(OperatorArgs operatorArgs) {
        return this.userDomainProvider.provideUserDataSource().logout();
    }

    @Override
    protected boolean supportMultiCallback() {
        return true;
    }

}
