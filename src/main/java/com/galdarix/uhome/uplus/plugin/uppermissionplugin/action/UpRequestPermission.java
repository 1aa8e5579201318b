/*
 * Requests permissions for a plugin and reports the outcome in one of two shapes chosen by the
 * plugin platform. For Flutter it is an object with "isAllowed", "allowed" and "disallowed"
 * arrays; otherwise (H5) it is an array of {"name", "granted"} objects. execute validates and
 * converts the "permissions" array and answers at once when bluetooth is the only request. In
 * every other case it calls the shared provider's requestPermission with the "immediate" flag.
 * Bluetooth, when requested, is listed as allowed without being asked of the provider, and
 * conversion or JSON failures end with code "000001".
 */
package com.galdarix.uhome.uplus.plugin.uppermissionplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.uppermissionplugin.UpPermissionPluginManager;
import com.galdarix.uhome.uplus.plugin.uppermissionplugin.log.UpPermissionPluginLog;
import com.galdarix.uhome.uplus.plugin.uppermissionplugin.model.PermissionPluginRequest;
import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.PermissionCallBack;
import com.galdarix.uhome.uppermission.error.PermissionError;
import com.galdarix.uhome.uppermission.util.ContainerConvertUtil;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpRequestPermission extends UpPermissionPluginAction {

    public static final String ACTION_NAME = "requestPermissionForPlugin";

    public UpRequestPermission(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject param, Activity activity) {
        super.execute(action, param, activity);
        UpPermissionPluginLog.logger().debug("UpRequestPermission execute param is {}", param);
        JSONArray jsonArray = param.optJSONArray("permissions");

        if (jsonArray == null || jsonArray.length() <= 0) {
            invokeFailureResult("000001", "\u975e\u6cd5\u53c2\u6570\u9519\u8bef".concat(String.format("(%s)", param)));
            return;
        }

        // final so the anonymous callback below can read isHaveBlueTooth from it.
        final PermissionPluginRequest request = getPermissionPluginRequest(jsonArray);
        if(request == null){
            invokeFailureResult("000001", "\u975e\u6cd5\u53c2\u6570\u9519\u8bef".concat(String.format("(%s)", param)));
            return;
        }

        EnumSet<Permission> requestSet = request.getPermissionSet();
        // With bluetooth the only request there is nothing for the provider to do, so success is
        // sent here with empty allowed and disallowed lists. The Flutter result then reports
        // isAllowed true and allowed ["bluetooth"].
        if (request.isHaveBlueTooth() && requestSet.isEmpty()) {

            try {
                JSONObject resultFlutter = null;
                if (getPluginPlatform() == PluginPlatform.Flutter) {
                    resultFlutter = getRequestPermissionResultFlutter(true, true, new ArrayList<String>(), new ArrayList<String>());
                    invokeSuccessResult(resultFlutter);
                } else {
                    JSONArray array = getRequestPermissionResultH5(true, new ArrayList<String>(), new ArrayList<String>());
                    invokeSuccessResult(array);
                }
                return;
            } catch (JSONException e) {
                UpPermissionPluginLog.logger().error("UpRequestPermission decode result error", e);
                invokeFailureResult("000001", "\u975e\u6cd5\u53c2\u6570\u9519\u8bef".concat(String.format("(%s)", param)));
                return;
            }
        }

        // Defaults to false when absent; the value is passed to the provider unchanged.
        boolean immediate = param.optBoolean("immediate", false);

        UpPermissionPluginLog.logger().debug("UpRequestPermission requestSet is {} size is {} isNeedRequestNow={}", request.getPermissionSet(), request.getPermissionSet().size(), immediate);

        UpPermissionPluginManager.getInstance().getPermissionProvider().requestPermission(activity, request.getPermissionSet(), immediate, new PermissionCallBack() {
            @Override
            public void onResult(boolean isAllowed, List<String> allowed, List<String> disAllowed) {
                UpPermissionPluginLog.logger().debug("UpRequestPermission onResult {}, allowed = {}, disAllowed = {}", isAllowed, allowed, disAllowed);
                try {
                    if (getPluginPlatform() == PluginPlatform.Flutter) {
                        // The callback checks the platform itself, so both result shapes are built
                        // from the same allowed and disallowed lists.
                        JSONObject objectFlutter = getRequestPermissionResultFlutter(request.isHaveBlueTooth(), isAllowed, allowed, disAllowed);
                        UpPermissionPluginLog.logger().debug("UpRequestPermission Flutter onResult result is {}", objectFlutter);
                        invokeSuccessResult(objectFlutter);
                    } else {
                        JSONArray arrayH5 = getRequestPermissionResultH5(request.isHaveBlueTooth(), allowed, disAllowed);
                        UpPermissionPluginLog.logger().debug("UpRequestPermission H5 onResult result is {}", arrayH5);
                        invokeSuccessResult(arrayH5);
                    }

                } catch (JSONException e) {
                    UpPermissionPluginLog.logger().error("UpRequestPermission onResult error", e);
                    invokeFailureResult("000001", "\u975e\u6cd5\u53c2\u6570\u9519\u8bef".concat(String.format("(%s)", param)));
                }
            }

            @Override
            public void onError(PermissionError permissionError) {
                UpPermissionPluginLog.logger().debug("UpRequestPermission onError {}", permissionError);
                invokeFailureResult(String.valueOf(permissionError.getErrorCode()), permissionError.getErrorInfo());

            }
        });


    }

    /**
     * disallowed is filled first, and only when isAllowed is false, so when the provider reports
     * overall success its disallowed list is ignored. An allowed name is then skipped if it is
     * empty after conversion, already disallowed or already listed. Example: isAllowed false,
     * bluetooth requested, disAllowed entries mapping to "P", and allowed entries mapping to "P"
     * and "Q" give allowed ["bluetooth", "Q"] and disallowed ["P"].
     */
    private JSONObject getRequestPermissionResultFlutter(boolean isHaveBlueTooth, boolean isAllowed, List<String> allowed, List<String> disAllowed) throws JSONException {
        JSONObject result = new JSONObject();
        List<String> allowList = new ArrayList<>();
        List<String> disAllowList = new ArrayList<>();

        if (isHaveBlueTooth) {
             allowList.add("bluetooth");

        }
        if(!isAllowed){
            for (String disAllowStr : disAllowed) {
                String transferName = ContainerConvertUtil.convertPluginPermissionName(disAllowStr);
                if (!TextUtils.isEmpty(transferName) && !disAllowList.contains(transferName)) {
                    disAllowList.add(transferName);
                }
            }
        }

        for (String allowStr : allowed) {
            String transferName = ContainerConvertUtil.convertPluginPermissionName(allowStr);
            if (!TextUtils.isEmpty(transferName) && !disAllowList.contains(transferName)&&!allowList.contains(transferName)) {
                allowList.add(transferName);
            }
        }

        result.put("isAllowed", isAllowed);
        result.put("allowed",new JSONArray(allowList));
        result.put("disallowed", new JSONArray(disAllowList));
        return result;
    }

    /**
     * The order is bluetooth, then allowed names as granted true, then disallowed names as granted
     * false. list holds the names already added, so a name that appears in both provider lists
     * keeps only its first, granted entry. Names that convert to an empty string are dropped.
     */
    private JSONArray getRequestPermissionResultH5(boolean isHaveBlueTooth, List<String> allowed, List<String> disAllowed) throws JSONException {

        JSONArray array = new JSONArray();
        List<String> list = new ArrayList<>();

        if (isHaveBlueTooth) {

            JSONObject bluetoothObject = getQueryResultObject("bluetooth", true);
            if (!list.contains("bluetooth")) {
                list.add("bluetooth");
                array.put(bluetoothObject);
            }
        }

        for (int i = 0; i < allowed.size(); i++) {
            String transferName = ContainerConvertUtil.convertPluginPermissionName(allowed.get(i));
            if (!TextUtils.isEmpty(transferName) && !list.contains(transferName)) {
                list.add(transferName);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", transferName);
                jsonObject.put("granted", true);
                array.put(jsonObject);
            }
        }

        for (int i = 0; i < disAllowed.size(); i++) {
            String transferName = ContainerConvertUtil.convertPluginPermissionName(disAllowed.get(i));
            if (!TextUtils.isEmpty(transferName) && !list.contains(transferName)) {
                list.add(transferName);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", transferName);
                jsonObject.put("granted", false);
                array.put(jsonObject);
            }
        }

        return array;
    }

    /**
     * Builds one {"name", "granted"} object; on JSONException it logs and returns null instead of
     * throwing.
     */
    private JSONObject getQueryResultObject(String name, boolean isAllowed) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name", name);
            jsonObject.put("granted", isAllowed);
            return jsonObject;
        } catch (JSONException e) {
            UpPermissionPluginLog.logger().error("getQueryResultObject add bluetooth result error", e);
        }
        return null;
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
