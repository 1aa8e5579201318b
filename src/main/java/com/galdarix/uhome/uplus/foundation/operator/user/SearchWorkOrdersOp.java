/*
 * Looks up work orders for the phone number in Args through queryWorkOrders; the result goes only
 * to the callback, with nothing stored and no event sent.
 */
package com.galdarix.uhome.uplus.foundation.operator.user;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;
import com.galdarix.uhome.uplus.foundation.user.WorkOrder;

import io.reactivex.Observable;

import java.util.List;

public class SearchWorkOrdersOp extends UserCenterOp<List<WorkOrder>> {

    public static final String OP_KEY = "op-search_work_orders";

    public SearchWorkOrdersOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<List<WorkOrder>>> createOperation(OperatorArgs args) {
        // Any other OperatorArgs type makes this cast throw a ClassCastException.
        Args opArgs = (Args) args;
        return userDomainProvider.provideUserDataSource().queryWorkOrders(opArgs.phoneNum);
    }

    @Override
    protected String getKey() {
        return OP_KEY;
    }

    @Override
    protected boolean supportMultiCallback() {
        // False means a retry after a token refresh is resubmitted through the operator manager
        // rather than rerun in place.
        return false;
    }

    public static class Args implements OperatorArgs {
        public final String phoneNum;

        public Args(String phoneNum) {
            this.phoneNum = phoneNum;
        }
    }

}
