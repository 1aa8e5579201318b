/*
 * Changes a family member's role on the server and, after a successful result, sets the same role
 * on the cached member and saves the family info. The member is looked up by family id and member
 * id through getFamilyMemberByUcUserId, and the role is applied with stringParamReplace and the
 * member's setter. Nothing is cached when the family or the member is missing.
 */
package com.galdarix.uhome.uplus.foundation.operator.family;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.family.impl.FamilyMemberImpl;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;

import io.reactivex.Observable;

public class ModifyMemberRoleOp extends Operator<String> {
    public static final String OP_KEY = "op-modify_member_role";

    public static class Args implements OperatorArgs {
        public final String familyId; /// 家庭ID
        public final String memberId; /// 家庭成员ID
        public final String memberRole; /// 家庭成员角色

        public Args(String familyId, String memberId, String memberRole) {
            this.familyId = familyId;
            this.memberId = memberId;
            this.memberRole = memberRole;
        }
    }

    public ModifyMemberRoleOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<String>> createOperation(OperatorArgs operatorArgs) {
        final Args args = (Args)operatorArgs;
        return userDomainProvider.provideFamilyDataSource().modifyMemberRole(args.familyId, args.memberId, args.memberRole);
    }

    @Override
    protected boolean onSuccess(UpBaseResult<String> result) {
        if (result.isSuccessful()) {
            updateMemberRoleCache();
        }
        return super.onSuccess(result);
    }

    /**
     * Reads its arguments from operatorArgs, so it relies on the same Args object that
     * createOperation received.
     */
    private void updateMemberRoleCache() {
        Args args = (Args)this.operatorArgs;

        Family family = userDomainProvider.provideUpUserDomainStore().getFamilyById(args.familyId);

        // Returning here also skips the member lookup, so no cache write happens for an unknown
        // family.
        if (family == null) return;

        // The cast to FamilyMemberImpl is what makes setMemberRole reachable for the method
        // reference below.
        FamilyMemberImpl familyMember = (FamilyMemberImpl)userDomainProvider.provideUpUserDomainStore().getFamilyMemberByUcUserId(args.familyId, args.memberId);

        if (familyMember != null) {
            stringParamReplace(args.memberRole, familyMember::setMemberRole);

            // 更新缓存
            userDomainProvider.provideUpUserDomainStore().updateCachedFamilyInfo(family.getInfo());
        }
    }

    @Override
    protected boolean supportMultiCallback() {
        return false;
    }
}
