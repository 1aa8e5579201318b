/*
 * Handles a request for an admin to leave a family, with a user id passed along to the domain
 * call. It requires non-blank familyId and userId, looks the family up on the current user, and
 * calls Family.exitFamilyAsAdmin, forwarding its result through invokeBaseResult.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action.member;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upfamily.action.FamilyPluginBaseAction;

import org.json.JSONObject;

public class ExitFamilyAsAdminAction extends FamilyPluginBaseAction {

    public static final String ACTION = "exitFamilyAsAdminForFamily";

    public ExitFamilyAsAdminAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(UpUserDomain upUserDomain, JSONObject jsonObject) {
        String familyId = JsonUtil.optString(jsonObject, "familyId");
        String userId = JsonUtil.optString(jsonObject, "userId");
        // Both ids must be non-blank. When either is blank, the request object is handed to
        // invokeIllegalArgument and no lookup happens.
        if (UpBaseHelper.isBlank(familyId) || UpBaseHelper.isBlank(userId)) {
            invokeIllegalArgument(jsonObject);
            return;
        }

        Family family = upUserDomain.getUser().getFamilyById(familyId);
        if (family == null) {
            invokeFamilyNotExists();
            return;
        }

        // As in the admin-change action, the user id is passed as a plain string and not resolved
        // to a member first.
        family.exitFamilyAsAdmin(userId, upBaseResult -> invokeBaseResult(upBaseResult));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
