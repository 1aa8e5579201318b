/*
 * Edits a family's name, position and location. familyId and familyName are required and a blank
 * value gives 900003. Position and the familyLocation fields are copied into FamilyInfoArgs
 * without validation. The family is looked up by id (110003 if absent), and editFamilyInfo's
 * asynchronous result is sent back through invokeBaseResult.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action.family;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.operator.args.FamilyInfoArgs;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upfamily.action.FamilyPluginBaseAction;

import org.json.JSONObject;

public class UpdateFamilyInfoAction extends FamilyPluginBaseAction {

    public static final String ACTION = "updateFamilyInfoForFamily";

    public UpdateFamilyInfoAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(UpUserDomain userDomain, JSONObject jsonObject) throws Exception {

        String familyId = JsonUtil.optString(jsonObject, "familyId");
        String familyName = JsonUtil.optString(jsonObject, "familyName");

        // Only id and name are required; position and location may be blank and are still passed
        // through.
        if (UpBaseHelper.isBlank(familyId) || UpBaseHelper.isBlank(familyName)) {
            invokeIllegalArgument(jsonObject);
            return;
        }

        String familyPosition = JsonUtil.optString(jsonObject, "familyPosition");

        FamilyInfoArgs familyInfoArgs = new FamilyInfoArgs(familyId);
        familyInfoArgs.setName(familyName);
        familyInfoArgs.setPosition(familyPosition);

        // optJsonObject never returns null, so this branch always runs and all three location
        // setters are always called, with values read from an empty object when familyLocation is
        // missing.
        JSONObject familyLocationJson = optJsonObject(jsonObject, "familyLocation");
        if (familyLocationJson != null) {
            familyInfoArgs.setLongitude(JsonUtil.optString(familyLocationJson, "longitude"));
            familyInfoArgs.setLatitude(JsonUtil.optString(familyLocationJson, "latitude"));
            familyInfoArgs.setCityCode(JsonUtil.optString(familyLocationJson, "cityCode"));
        }

        // The lookup happens after the arguments are built, so a bad id is reported only once the
        // required fields have passed.
        Family family = userDomain.getUser().getFamilyById(familyId);
        if (family == null) {
            invokeFamilyNotExists();
            return;
        }

        // Success or failure is decided by the domain and sent back from this callback, outside
        // the base class's try/catch.
        family.editFamilyInfo(familyInfoArgs, result -> {
            invokeBaseResult(result);
        });

    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
