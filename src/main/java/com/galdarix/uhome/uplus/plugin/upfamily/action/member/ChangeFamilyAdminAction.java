/*
 * Handles a request to make another user the admin of a family. It requires non-blank familyId and
 * userId, looks up the family among the current user's families, and calls
 * Family.changeFamilyAdmin with the user id, forwarding its result through invokeBaseResult.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action.member;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upfamily.action.FamilyPluginBaseAction;

import org.json.JSONObject;

public class ChangeFamilyAdminAction extends FamilyPluginBaseAction {

    public static final String ACTION = "changeFamilyAdminForFamily";

    public ChangeFamilyAdminAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(UpUserDomain upUserDomain, JSONObject jsonObject) {
        String familyId = JsonUtil.optString(jsonObject, "familyId");
        String userId = JsonUtil.optString(jsonObject, "userId");
        // Both ids are checked first, so a blank value reports an illegal argument before any
        // family lookup takes place.
        if (UpBaseHelper.isBlank(familyId) || UpBaseHelper.isBlank(userId)) {
            invokeIllegalArgument(jsonObject);
            return;
        }
        Family family = upUserDomain.getUser().getFamilyById(familyId);
        if (family == null) {
            invokeFamilyNotExists();
            return;
        }

        // The user id goes to changeFamilyAdmin as given. It is not matched against the family's
        // members here, unlike the member-delete action.
        family.changeFamilyAdmin(userId, upBaseResult -> invokeBaseResult(upBaseResult));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
