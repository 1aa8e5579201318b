/*
 * Queries one page of the user's login logs by passing the page number and size from Args to
 * queryLoginLogs unchanged. The result only reaches the callback; there is no store update or
 * event.
 */
package com.galdarix.uhome.uplus.foundation.operator.user;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;
import com.galdarix.uhome.uplus.foundation.user.UserLoginLog;

import io.reactivex.Observable;

import java.util.List;

public class SearchLoginLogsOp extends UserCenterOp<List<UserLoginLog>> {

    public static final String OP_KEY = "op-search_login_logs";

    public SearchLoginLogsOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<List<UserLoginLog>>> createOperation(OperatorArgs args) {
        // Other argument types fail with a ClassCastException.
        Args loginLogs = (Args) args;

        return userDomainProvider.provideUserDataSource().queryLoginLogs(loginLogs.pageNo, loginLogs.pageSize);
    }

    @Override
    protected boolean supportMultiCallback() {
        return false;
    }

    @Override
    protected String getKey() {
        return OP_KEY;
    }

    /**
     * The page values are not checked here; whatever the caller passes is forwarded.
     */
    public static class Args implements OperatorArgs {
        public final int pageNo;
        public final int pageSize;

        public Args(int pageNo, int pageSize) {
            this.pageNo = pageNo;
            this.pageSize = pageSize;
        }
    }
}
