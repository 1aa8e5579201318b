/*
 * Creates a family from a name, a position and a familyLocation object with longitude, latitude
 * and cityCode. It checks that all five values are present and sends 900003 if any is blank.
 * Otherwise it fills CreateFamilyArgs and calls the user's createFamily. The asynchronous result
 * comes back as {"familyId": ...} on success, or as the domain's own failure code.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action.family;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.operator.args.CreateFamilyArgs;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upfamily.action.FamilyPluginBaseAction;
import com.galdarix.uhome.uplus.plugin.upfamily.util.FamilyPluginHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateFamilyAction extends FamilyPluginBaseAction {

    public static final String ACTION = "createFamilyForFamily";

    /**
     * Location values are held in fields, not locals, and are written only inside the
     * familyLocation branch in execute.
     */
    private String longitude;
    private String latitude;
    private String cityCode;

    public CreateFamilyAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(UpUserDomain userDomain, JSONObject jsonObject) throws Exception {

        String familyName = JsonUtil.optString(jsonObject, "familyName");
        String familyPosition = JsonUtil.optString(jsonObject, "familyPosition");
        JSONObject familyLocationJson = optJsonObject(jsonObject, "familyLocation");

        // optJsonObject never returns null, so this branch always runs; a missing familyLocation
        // is read as an empty object.
        if (familyLocationJson != null) {
            longitude = JsonUtil.optString(familyLocationJson, "longitude");
            latitude = JsonUtil.optString(familyLocationJson, "latitude");
            cityCode = JsonUtil.optString(familyLocationJson, "cityCode");
        }

        // All five values are required; if any is blank nothing is sent to the domain and only the
        // illegal-argument result goes back.
        if (UpBaseHelper.isBlank(familyName)
                || UpBaseHelper.isBlank(familyPosition)
                || UpBaseHelper.isBlank(longitude)
                || UpBaseHelper.isBlank(latitude)
                || UpBaseHelper.isBlank(cityCode)) {
            invokeIllegalArgument(jsonObject);
            return;
        }

        CreateFamilyArgs createFamilyArgs = CreateFamilyArgs.create();
        createFamilyArgs.setName(familyName);
        createFamilyArgs.setPosition(familyPosition);
        createFamilyArgs.setLongitude(longitude);
        createFamilyArgs.setLatitude(latitude);
        createFamilyArgs.setCityCode(cityCode);

        // The result arrives through this callback, not on return, so the outer try/catch in the
        // base class does not cover code inside it.
        userDomain.getUser().createFamily(createFamilyArgs, result -> {

            if (result.isSuccessful()) {
                JSONObject familyIdJSON = new JSONObject();
                try {
                    // The result's extra data is placed under the key familyId.
                    FamilyPluginHelper.putJsonDefaultEmptyStr(familyIdJSON, "familyId", result.getExtraData());
                } catch (JSONException e) {
                    // A JSONException is only printed; the success result below is still sent,
                    // with whatever familyIdJSON holds.
                    e.printStackTrace();
                }

                onResult(createSuccessResult(familyIdJSON));
            } else {
                // Failure code and message come from the domain result as they are.
                invokeFailureResult(result);
            }
        });
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
