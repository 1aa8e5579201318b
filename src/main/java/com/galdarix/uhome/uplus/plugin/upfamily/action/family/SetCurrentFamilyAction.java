/*
 * Makes the family with the given familyId the user's current one. A blank id gives 900003, and an
 * id the user does not have gives 110003. On success the result carries no extra data.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action.family;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upfamily.action.FamilyPluginBaseAction;

import org.json.JSONObject;

public class SetCurrentFamilyAction extends FamilyPluginBaseAction {

    public static final String ACTION = "setCurrentFamilyForFamily";

    public SetCurrentFamilyAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(UpUserDomain userDomain, JSONObject jsonObject) throws Exception {

        String familyId = JsonUtil.optString(jsonObject, "familyId");

        // The id is checked for blankness before any lookup, so an empty string never reaches
        // getFamilyById.
        if (UpBaseHelper.isBlank(familyId)) {
            invokeIllegalArgument(jsonObject);
            return;
        }

        // A null from getFamilyById is treated as "no such family" and the current family is left
        // unchanged.
        Family family = userDomain.getUser().getFamilyById(familyId);
        if (family == null) {
            invokeFamilyNotExists();
            return;
        }

        userDomain.getUser().setCurrentFamily(family);

        // The switch is made synchronously above, so success is reported right away with null
        // extra data.
        onResult(createSuccessResult(null));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
