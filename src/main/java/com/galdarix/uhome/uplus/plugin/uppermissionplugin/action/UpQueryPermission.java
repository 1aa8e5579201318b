/*
 * Answers a query for the current state of a list of permissions as a JSON array of {"name",
 * "granted"} objects. execute validates the "permissions" array and converts it to a request. It
 * then fills two fields it shares with the provider callback, adding bluetooth first, then
 * notification, then the provider's allowed and disallowed lists. resultList records every name
 * already added, so each name appears once and the first entry for a name wins. Validation and
 * JSON failures end the call with code "000001"; provider errors pass their own code through the
 * base class.
 */
package com.galdarix.uhome.uplus.plugin.uppermissionplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.uppermissionplugin.UpPermissionPluginManager;
import com.galdarix.uhome.uplus.plugin.uppermissionplugin.log.UpPermissionPluginLog;
import com.galdarix.uhome.uplus.plugin.uppermissionplugin.model.PermissionPluginRequest;
import com.galdarix.uhome.uppermission.PermissionCallBack;
import com.galdarix.uhome.uppermission.error.PermissionError;
import com.galdarix.uhome.uppermission.util.ContainerConvertUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpQueryPermission extends UpPermissionPluginAction {

    public static final String ACTION_NAME = "queryPermissionForPlugin";

    /**
     * Built up across execute and the asynchronous provider callback and sent as the success
     * payload; recreated at the start of each execute.
     */
    private JSONArray resultArray = null;

    /**
     * Names already placed in resultArray, used to keep each name to a single entry.
     */
    private List<String> resultList = null;

    public UpQueryPermission(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject param, Activity activity) {
        super.execute(action, param, activity);
        UpPermissionPluginLog.logger().debug("UpQueryPermission execute param is {}", param);
        JSONArray jsonArray = param.optJSONArray("permissions");
        // optJSONArray returns null when the key is missing or not an array, so that case and an
        // empty array are both rejected.
        if (jsonArray == null || jsonArray.length() <= 0) {
            invokeFailureResult("000001", "\u975e\u6cd5\u53c2\u6570\u9519\u8bef".concat(String.format("(%s)", param)));
            return;
        }

        PermissionPluginRequest request = getPermissionPluginRequest(jsonArray);
        if(request == null){
            invokeFailureResult("000001", "\u975e\u6cd5\u53c2\u6570\u9519\u8bef".concat(String.format("(%s)", param)));
            return;
        }

        UpPermissionPluginLog.logger().debug("UpQueryPermission requestSet is {} size is {}", request.getPermissionSet(), request.getPermissionSet().size());

        // Reset before the bluetooth and notification checks, because both append to these fields.
        resultArray = new JSONArray();
        resultList = new ArrayList<>();

        // 蓝牙
        if (queryBlueToothFail(param, request)) return;

        //判断通知
        if (queryNotificationFail(param, activity, request)) return;
        // Only the permissions in the request's set go to the provider; bluetooth and notification
        // were answered above.
        UpPermissionPluginManager.getInstance().getPermissionProvider().queryPermission(activity, request.getPermissionSet(), new PermissionCallBack() {
            @Override
            public void onResult(boolean isAllowed, List<String> allowed, List<String> disAllowed) {
                try {
                    // If building throws, the entries added before the exception are still sent as
                    // the success payload.
                    getQueryResultObject(allowed, disAllowed);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                invokeSuccessResult(resultArray);

            }

            @Override
            public void onError(PermissionError permissionError) {
                invokeFailureResult(String.valueOf(permissionError.getErrorCode()), permissionError.getErrorInfo());
            }
        });
    }

    /**
     * Returns true only after it has already sent a failure result, telling execute to stop; false
     * means either no notification was requested or its entry was added.
     */
    private boolean queryNotificationFail(JSONObject param, Activity activity, PermissionPluginRequest request) {
        if (request.isHaveNotification()) {
            try {
                JSONObject notificationObject = getQueryResultObject("notification", UpPermissionPluginManager.getInstance().getPermissionProvider().notificationEnable(activity));
                if (!resultList.contains("notification")) {
                    resultList.add("notification");
                    resultArray.put(notificationObject);
                }

            } catch (JSONException e) {
                UpPermissionPluginLog.logger().error("UpQueryPermission add notification result error", e);
                invokeFailureResult("000001", "\u975e\u6cd5\u53c2\u6570\u9519\u8bef".concat(String.format("(%s)", param)));
                return true;
            }
        }
        return false;
    }

    /**
     * Bluetooth is reported as granted true without asking the provider. The return value follows
     * the same contract as queryNotificationFail.
     */
    private boolean queryBlueToothFail(JSONObject param, PermissionPluginRequest request) {
        if (request.isHaveBlueTooth()) {

            try {
                JSONObject bluetoothObject = getQueryResultObject("bluetooth", true);
                if (!resultList.contains("bluetooth")) {
                    resultList.add("bluetooth");
                    resultArray.put(bluetoothObject);
                }
            } catch (JSONException e) {
                UpPermissionPluginLog.logger().error("UpQueryPermission add bluetooth result error", e);
                invokeFailureResult("000001", "\u975e\u6cd5\u53c2\u6570\u9519\u8bef".concat(String.format("(%s)", param)));
                return true;
            }
        }
        return false;
    }

    /**
     * Allowed names are appended before disallowed ones, each mapped through
     * convertPluginPermissionName, and names that map to an empty string or are already in
     * resultList are skipped. For example, if a disallowed entry maps to "notification" after the
     * notification check already added that name, the earlier entry stays and this one is dropped.
     */
    private void getQueryResultObject(List<String> allowed, List<String> disAllowed) throws JSONException {
        for (int i = 0; i < allowed.size(); i++) {
            String transferName = ContainerConvertUtil.convertPluginPermissionName(allowed.get(i));
            if (!TextUtils.isEmpty(transferName) && !resultList.contains(transferName)) {
                resultList.add(transferName);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", transferName);
                jsonObject.put("granted", true);
                resultArray.put(jsonObject);
            }
        }

        for (int i = 0; i < disAllowed.size(); i++) {
            String transferName = ContainerConvertUtil.convertPluginPermissionName(disAllowed.get(i));
            if (!TextUtils.isEmpty(transferName) && !resultList.contains(transferName)) {
                resultList.add(transferName);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", transferName);
                jsonObject.put("granted", false);
                resultArray.put(jsonObject);
            }
        }
    }

    private JSONObject getQueryResultObject(String name, boolean isAllowed) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", name);
        jsonObject.put("granted", isAllowed);
        return jsonObject;
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
