/*
 * Creates a family from CreateFamilyArgs through the family data source and, once the result
 * reports success, sends an event to refresh the family list before handing the result to the base
 * handler. Unlike the sibling operators it has no nested Args type: the caller's CreateFamilyArgs
 * is cast and passed through whole.
 */
package com.galdarix.uhome.uplus.foundation.operator.family;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.CreateFamilyArgs;

import io.reactivex.Observable;

public class CreateFamilyOp extends Operator<String> {

    public static final String OP_KEY = "op-create_family";

    public CreateFamilyOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<String>> createOperation(OperatorArgs operatorArgs) {
        return userDomainProvider.provideFamilyDataSource().createFamily((CreateFamilyArgs) operatorArgs);
    }

    @Override
    protected boolean supportMultiCallback() {
        return false;
    }

    @Override
    protected boolean onSuccess(UpBaseResult<String> stringUpBaseResult) {
        // Failed results still reach the base handler but trigger no family list refresh.
        if(stringUpBaseResult.isSuccessful()){
            //触发刷新家庭列表
            userDomainProvider.provideEventManager().sendEvent(Event.OPERATE_REFRESH_FAMILY_LIST);
        }
        return super.onSuccess(stringUpBaseResult);
    }
}
