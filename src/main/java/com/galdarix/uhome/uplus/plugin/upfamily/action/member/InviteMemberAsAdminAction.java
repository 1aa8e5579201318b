/*
 * Handles a request from an admin to invite someone into a family by phone number. It requires
 * non-blank familyId and phone, finds the family among the current user's families, and calls
 * Family.adminInviteMember with the phone, forwarding the result through invokeBaseResult.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action.member;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upfamily.action.FamilyPluginBaseAction;

import org.json.JSONObject;

public class InviteMemberAsAdminAction extends FamilyPluginBaseAction {

    public static final String ACTION = "adminInviteMemberForFamily";

    public InviteMemberAsAdminAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(UpUserDomain upUserDomain, JSONObject jsonObject) {
        String familyId = JsonUtil.optString(jsonObject, "familyId");
        String phone = JsonUtil.optString(jsonObject, "phone");
        // The phone is only checked for being non-blank; its format is not validated in this
        // action.
        if (UpBaseHelper.isBlank(familyId) || UpBaseHelper.isBlank(phone)) {
            invokeIllegalArgument(jsonObject);
            return;
        }

        Family family = upUserDomain.getUser().getFamilyById(familyId);
        if (family == null) {
            invokeFamilyNotExists();
            return;
        }

        // The phone string goes to adminInviteMember exactly as read from the request.
        family.adminInviteMember(phone, upBaseResult -> invokeBaseResult(upBaseResult));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
