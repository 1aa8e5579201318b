/*
 * Looks up the first member to join a given family by passing the family id from Args to the
 * family data source's queryFirstJoinMember, and returns that observable unchanged. No success
 * hook is overridden, so no store update or event follows the query.
 */
package com.galdarix.uhome.uplus.foundation.operator.family;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.family.FamilyMember;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;

import io.reactivex.Observable;

public class QueryFirstMemberOp extends Operator<FamilyMember> {

    public static final String OP_KEY = "op-query_first_member";

    public static class Args implements OperatorArgs {

        public final String familyId;

        public Args(String familyId) {
            this.familyId = familyId;
        }

    }

    public QueryFirstMemberOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<FamilyMember>> createOperation(OperatorArgs operatorArgs) {
        // Args must be QueryFirstMemberOp.Args; any other type fails the cast with
        // ClassCastException.
        Args args = (Args) operatorArgs;
        return userDomainProvider.provideFamilyDataSource().queryFirstJoinMember(args.familyId);
    }

    @Override
    protected boolean supportMultiCallback() {
        return false;
    }

}
