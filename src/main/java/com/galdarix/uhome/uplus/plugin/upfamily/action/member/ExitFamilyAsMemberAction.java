/*
 * Handles a request for the current user to leave a family as an ordinary member. Only familyId is
 * required. The family is found among the user's families and Family.exitFamilyAsMember is called,
 * with its result forwarded through invokeBaseResult.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action.member;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upfamily.action.FamilyPluginBaseAction;

import org.json.JSONObject;

public class ExitFamilyAsMemberAction extends FamilyPluginBaseAction {

    public static final String ACTION = "exitFamilyAsMemberForFamily";

    public ExitFamilyAsMemberAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(UpUserDomain upUserDomain, JSONObject jsonObject) {
        String familyId = JsonUtil.optString(jsonObject, "familyId");
        if (UpBaseHelper.isBlank(familyId)) {
            invokeIllegalArgument(jsonObject);
            return;
        }

        // A family not found on the user ends with the family-not-exists outcome, and
        // exitFamilyAsMember is not called.
        Family family = upUserDomain.getUser().getFamilyById(familyId);
        if (family == null) {
            invokeFamilyNotExists();
            return;
        }

        // Unlike the admin exit action, no user id is read or passed; the call takes only the
        // callback.
        family.exitFamilyAsMember(upBaseResult -> invokeBaseResult(upBaseResult));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
