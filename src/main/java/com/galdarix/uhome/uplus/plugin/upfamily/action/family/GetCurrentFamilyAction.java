/*
 * Returns the user's current family, shaped for the calling platform. It first requires a
 * logged-in user (110001) and then a finished family-list refresh (110002), in that order. The
 * family is converted to a Flutter or H5 model, serialised with Gson, and parsed back into a
 * JSONObject for the success result.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action.family;

import com.google.gson.Gson;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upfamily.action.FamilyPluginBaseAction;
import com.galdarix.uhome.uplus.plugin.upfamily.model.flutter.FlutterFamilyModel;
import com.galdarix.uhome.uplus.plugin.upfamily.model.h5.H5FamilyModel;
import com.galdarix.uhome.uplus.plugin.upfamily.util.FamilyPluginHelper;

import org.json.JSONObject;

public class GetCurrentFamilyAction extends FamilyPluginBaseAction {

    public static final String ACTION = "getCurrentFamilyForFamily";

    public GetCurrentFamilyAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(UpUserDomain userDomain, JSONObject jsonObject) throws Exception {

        // Login is checked before readiness, so a logged-out user always gets 110001 and never
        // 110002.
        if (userDomain.getLoginState() != UpUserLoginState.LOGGED_IN) {
            invokeUserNotLogin();
            return;
        }

        if (!userDomain.isRefreshFamilyListCompleted()) {
            invokeUserDataNotReady();
            return;
        }

        // The family is passed to the converters exactly as getCurrentFamily returns it; nothing
        // here checks it for null.
        Family family = userDomain.getUser().getCurrentFamily();

        String familyInfoJson;

        // Only the Flutter platform gets FlutterFamilyModel; every other platform gets the H5
        // model.
        if (this.getPluginPlatform() == PluginPlatform.Flutter) {
            FlutterFamilyModel familyModel = FamilyPluginHelper.convertFlutterFamilyModel(family);
            familyInfoJson = new Gson().toJson(familyModel);
        } else {
            H5FamilyModel familyModel = FamilyPluginHelper.convertH5FamilyModel(family);
            familyInfoJson = new Gson().toJson(familyModel);
        }

        // Gson's JSON text is parsed back into a JSONObject because the result is built from
        // org.json types.
        onResult(createSuccessResult(new JSONObject(familyInfoJson)));
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
