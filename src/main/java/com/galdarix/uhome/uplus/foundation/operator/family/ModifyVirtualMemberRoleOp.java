/*
 * Changes the role of a virtual family member on the server and mirrors the new role into the
 * cached member once the result is successful. It follows the same flow as the ordinary role
 * change but finds the member with getFamilyMemberByUserId instead of the Uc lookup. The family
 * info is written back only when both the family and the member are found.
 */
package com.galdarix.uhome.uplus.foundation.operator.family;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.family.impl.FamilyMemberImpl;
import com.galdarix.uhome.uplus.foundation.operator.Operator;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;

import io.reactivex.Observable;

public class ModifyVirtualMemberRoleOp extends Operator<String> {
    public static final String OP_KEY = "op-modify_virtual_member_role";

    /**
     * The three values are sent to modifyVirtualMemberRole in the order family id, member id,
     * role.
     */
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

    public ModifyVirtualMemberRoleOp(UpUserDomainProvider userDomainProvider) {
        super(OP_KEY, userDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<String>> createOperation(OperatorArgs operatorArgs) {
        final Args args = (Args)operatorArgs;
        return userDomainProvider.provideFamilyDataSource().modifyVirtualMemberRole(args.familyId, args.memberId, args.memberRole);
    }

    @Override
    protected boolean onSuccess(UpBaseResult<String> result) {
        if (result.isSuccessful()) {
            updateVirtualMemberRoleCache();
        }
        return super.onSuccess(result);
    }

    private void updateVirtualMemberRoleCache() {
        // Taken from operatorArgs, the same object createOperation cast earlier.
        Args args = (Args)this.operatorArgs;

        Family family = userDomainProvider.provideUpUserDomainStore().getFamilyById(args.familyId);

        // An unknown family ends the update before any member lookup.
        if (family == null) return;

        // The cast gives access to setMemberRole on the implementation class.
        FamilyMemberImpl familyMember = (FamilyMemberImpl)userDomainProvider.provideUpUserDomainStore().getFamilyMemberByUserId(args.familyId, args.memberId);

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
