/*
 * Changes the user's password by passing the old and new passwords from Args to the user data
 * source and returning its observable unchanged. The class adds no onSuccess handling, so the
 * result goes straight to UserCenterOp.
 */
package com.galdarix.uhome.uplus.foundation.operator.user;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;

import io.reactivex.Observable;

public class ChangePasswordOp extends UserCenterOp<String> {

    public static final String OP_KEY = "op-change_password";

    public ChangePasswordOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    protected boolean supportMultiCallback() {
        return false;
    }

    @Override
    public Observable<UpBaseResult<String>> createOperation(OperatorArgs args) {
        // The cast requires this class's Args; both strings are forwarded as given.
        Args op = (Args) args;
        return userDomainProvider.provideUserDataSource().changePassword(op.oldPassword, op.newPassword);
    }

    public static class Args implements OperatorArgs {

        public final String oldPassword;
        public final String newPassword;

        public Args(String oldPassword, String newPassword) {
            this.oldPassword = oldPassword;
            this.newPassword = newPassword;
        }
    }

    @Override
    protected String getKey() {
        return OP_KEY;
    }
}
