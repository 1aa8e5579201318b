/*
 * Uploads the avatar file given in Args through the data source's uploadAvatar; the String result
 * only goes to the callback, and no local user info is changed here.
 */
package com.galdarix.uhome.uplus.foundation.operator.user;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;

import io.reactivex.Observable;

import java.io.File;

public class UploadAvatarOp extends UserCenterOp<String> {

    public static final String OP_KEY = "op-upload_avatar";

    public UploadAvatarOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<String>> createOperation(OperatorArgs args) {
        // Other argument types throw a ClassCastException.
        Args opArgs = (Args) args;

        return userDomainProvider.provideUserDataSource().uploadAvatar(opArgs.file);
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
     * Carries the file to upload, which is passed on as given.
     */
    public static class Args implements OperatorArgs {

        public final File file;

        public Args(File file) {
            this.file = file;
        }

    }
}
