/*
 * Queries system permissions by their raw names and returns a JSON array of {"name", "granted"}
 * objects. execute copies the "permissions" array into a string list and passes it to the shared
 * permission provider. In the callback, allowed names are listed as granted true, followed by
 * disallowed names as granted false. Unlike the plugin-level query, names are neither converted
 * nor deduplicated.
 */
package com.galdarix.uhome.uplus.plugin.uppermissionplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.uppermissionplugin.UpPermissionPluginManager;
import com.galdarix.uhome.uplus.plugin.uppermissionplugin.log.UpPermissionPluginLog;
import com.galdarix.uhome.uppermission.PermissionCallBack;
import com.galdarix.uhome.uppermission.error.PermissionError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpQuerySystemPermissionAction extends UpPermissionPluginAction {

    public static final String ACTION_NAME = "querySystemPermissionForPlugin";

    public UpQuerySystemPermissionAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject param, Activity activity) {
        super.execute(action, param, activity);
        UpPermissionPluginLog.logger().debug("UpQuerySystemPermissionAction execute param is {}", param);
        JSONArray jsonArray = param.optJSONArray("permissions");
        if (jsonArray == null || jsonArray.length() <= 0) {
            invokeFailureResult("000001", "\u975e\u6cd5\u53c2\u6570\u9519\u8bef".concat(String.format("(%s)", param)));
            return;
        }
        ArrayList<String> list = new ArrayList<>();
        // An element that getString cannot read is printed and skipped, so the list may be shorter
        // than the input array.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                list.add(jsonArray.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        UpPermissionPluginManager.getInstance().getPermissionProvider().querySystemPermission(activity, list, new PermissionCallBack() {
            @Override
            public void onResult(boolean isAllowed, List<String> allowed, List<String> disAllowed) {
                JSONArray jsonArray = null;
                try {
                    // If building throws, jsonArray stays null and null is sent as the success
                    // payload.
                    jsonArray = getQueryResultObject(allowed, disAllowed);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                invokeSuccessResult(jsonArray);

            }

            @Override
            public void onError(PermissionError permissionError) {
                invokeFailureResult(String.valueOf(permissionError.getErrorCode()), permissionError.getErrorInfo());
            }
        });
    }

    /**
     * Example: allowed ["A"] and disallowed ["B"] give
     * [{"name":"A","granted":true},{"name":"B","granted":false}].
     */
    private JSONArray getQueryResultObject(List<String> allowed, List<String> disAllowed) throws JSONException {
        JSONArray array = new JSONArray();
        for (int i = 0; i < allowed.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", allowed.get(i));
            jsonObject.put("granted", true);
            array.put(jsonObject);
        }

        for (int i = 0; i < disAllowed.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", disAllowed.get(i));
            jsonObject.put("granted", false);
            array.put(jsonObject);
        }
        return array;
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
