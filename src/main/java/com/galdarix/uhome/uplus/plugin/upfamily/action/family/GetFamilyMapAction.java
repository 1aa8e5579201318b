/*
 * Lists all of the user's families for the calling platform. It applies the same login (110001)
 * and refresh-complete (110002) checks as the current-family action. Flutter callers get an object
 * keyed by familyId whose values are family models. Other platforms get an array of H5 family
 * models in list order. An empty family list gives an empty object or an empty array.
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

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFamilyMapAction extends FamilyPluginBaseAction {

    public static final String ACTION = "getFamiliesForFamily";


    public GetFamilyMapAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(UpUserDomain userDomain, JSONObject jsonObject) throws Exception {

        if (userDomain.getLoginState() != UpUserLoginState.LOGGED_IN) {
            invokeUserNotLogin();
            return;
        }

        if (!userDomain.isRefreshFamilyListCompleted()) {
            invokeUserDataNotReady();
            return;
        }

        List<Family> familyList = userDomain.getUser().getFamilyList();

        // Both containers are created, but on each run only the one that matches the platform is
        // filled and returned.
        JSONArray familyArray = new JSONArray();
        JSONObject familyMap = new JSONObject();

        for (Family family : familyList) {

            String familyInfoJson;
            if (this.getPluginPlatform() == PluginPlatform.Flutter) {

                FlutterFamilyModel familyModel = FamilyPluginHelper.convertFlutterFamilyModel(family);
                familyInfoJson = new Gson().toJson(familyModel);

                // JSONObject.put replaces an existing key, so if two families shared an id only
                // the later one would remain.
                familyMap.put(family.familyId(), new JSONObject(familyInfoJson));
            } else {

                H5FamilyModel familyModel = FamilyPluginHelper.convertH5FamilyModel(family);
                familyInfoJson = new Gson().toJson(familyModel);


                // Array order follows getFamilyList's order, for example families A, B give [A,
                // B].
                familyArray.put(new JSONObject(familyInfoJson));
            }


        }

        // The platform check is repeated here to choose which container is returned.
        if (this.getPluginPlatform() == PluginPlatform.Flutter) {
            onResult(createSuccessResult(familyMap));
        } else {
            onResult(createSuccessResult(familyArray));
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
