/*
 * Handles a plugin call that both reports and requests permissions. execute reads the
 * "permissions" array and turns it into a PermissionPluginRequest, then fills the shared
 * resultArray and resultList in a fixed order. A requested bluetooth entry is reported as granted,
 * and notification is read from the provider's notificationEnable. Every other permission comes
 * from the provider's queryPermission callback, which also sends the success result. After
 * starting that query, execute asks the provider to request the same set with the "immediate"
 * flag, and the outcome of that request never reaches the caller.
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

/**
 * 请求权限的方法兼容老版本
 */
public class UpRequestPermissionOld extends UpPermissionPluginAction {
    /**
     * Name returned by getAction to identify this action.
     */
    public static final String ACTION_NAME = "requestPermissionOldForPlugin";

    public UpRequestPermissionOld(PluginPlatform platform) {
        super(platform);
    }



    /**
     * Becomes the success payload; it is recreated on each execute and filled later by the query
     * callback.
     */
    private JSONArray resultArray = null;
    /**
     * Holds the plugin names already placed in resultArray and is checked before each add, so no
     * name is reported twice.
     */
    private List<String> resultList = null;

    @Override
    public void execute(String action, JSONObject param, Activity activity) {
        super.execute(action, param, activity);
        UpPermissionPluginLog.logger().debug("UpRequestPermission execute param is {}", param);
        // optJSONArray yields null when the key is absent or is not an array, so the next check
        // covers both of those along with an empty array.
        JSONArray jsonArray = param.optJSONArray("permissions");
        // A missing or empty list fails with code 000001 and the fixed message followed by the
        // whole param JSON in parentheses.
        if (jsonArray == null || jsonArray.length() <= 0) {
            // 出错
            invokeFailureResult("000001", "\u975e\u6cd5\u53c2\u6570\u9519\u8bef".concat(String.format("(%s)", param)));
            return;
        }
        // 解析请求权限
        PermissionPluginRequest permissionPluginRequest = getPermissionPluginRequest(jsonArray);
        // A null request means the array could not be converted, and it is reported the same way
        // as a missing list.
        if (permissionPluginRequest == null) {
            // 出错
            invokeFailureResult("000001", "\u975e\u6cd5\u53c2\u6570\u9519\u8bef".concat(String.format("(%s)", param)));
            return;
        }
        // Reset on every call so entries from an earlier execute are not carried over.
        resultArray = new JSONArray();
        resultList = new ArrayList<>();
        //是否有蓝牙
        if (permissionPluginRequest.isHaveBlueTooth()) {
            try {
                // Bluetooth is reported with the constant true, and no system check is made for it
                // here.
                JSONObject blueToothObject = getQueryResultObject("bluetooth", true);
                if (!resultList.contains("bluetooth")) {
                    resultList.add("bluetooth");
                    resultArray.put(blueToothObject);
                }
            } catch (JSONException e) {
                UpPermissionPluginLog.logger().error("UpQueryPermission add bluetooth result error", e);
                // 出错
                invokeFailureResult("000001", "\u975e\u6cd5\u53c2\u6570\u9519\u8bef".concat(String.format("(%s)", param)));
                return;
            }
        }
        //是否有通知
        if (permissionPluginRequest.isHaveNotification()) {
            try {
                // The notification state comes from the provider's notificationEnable and not from
                // the permission set.
                JSONObject notificationObject = getQueryResultObject("notification", UpPermissionPluginManager.getInstance().getPermissionProvider().notificationEnable(activity));
                if (!resultList.contains("notification")) {
                    resultList.add("notification");
                    resultArray.put(notificationObject);
                }
            } catch (JSONException e) {
                UpPermissionPluginLog.logger().error("UpQueryPermission add notification result error", e);
                // 出错
                invokeFailureResult("000001", "\u975e\u6cd5\u53c2\u6570\u9519\u8bef".concat(String.format("(%s)", param)));
                return;
            }
        }
        // The set holds only the permissions other than bluetooth and notification. The callback
        // appends them after the entries above and then sends resultArray; onError sends the
        // library's error code and info instead.
        UpPermissionPluginManager.getInstance().getPermissionProvider().queryPermission(activity, permissionPluginRequest.getPermissionSet(), new PermissionCallBack() {
            @Override
            public void onResult(boolean matchedAll, List<String> matched, List<String> unMatched) {
                try {
                    // matched is added before unMatched, so a plugin name produced by both lists
                    // is reported as granted.
                    getQueryResultObject(matched, unMatched);
                } catch (JSONException e) {
                    // A JSONException here is only printed, and the success result is still sent
                    // with the entries added so far.
                    e.printStackTrace();
                }
                invokeSuccessResult(resultArray);
            }

            @Override
            public void onError(PermissionError error) {
                invokeFailureResult(String.valueOf(error.getErrorCode()), error.getErrorInfo());
            }
        });
        // The flag defaults to false when "immediate" is absent.
        boolean isNeedRequestNow = param.optBoolean("immediate", false);
        UpPermissionPluginLog.logger().debug("UpRequestPermission requestSet is {} size is {} isNeedRequestNow={}", permissionPluginRequest.getPermissionSet(), permissionPluginRequest.getPermissionSet().size(), isNeedRequestNow);
        // The request uses the same set as the query, but its onResult is empty and errors are
        // only logged, so the caller only ever sees the queried state.
        UpPermissionPluginManager.getInstance().getPermissionProvider().requestPermission(activity, permissionPluginRequest.getPermissionSet(), isNeedRequestNow, new PermissionCallBack() {
            @Override
            public void onResult(boolean matchedAll, List<String> matched, List<String> unMatched) {
            }

            @Override
            public void onError(PermissionError error) {
                UpPermissionPluginLog.logger().debug("UpRequestPermission onError {}", error);
            }
        });
    }

    /**
     * Converts library permission names to plugin names with ContainerConvertUtil and skips any
     * that convert to empty. Example: if matched holds two names that convert to the same plugin
     * name, one entry with granted true is added and the second is skipped through resultList.
     */
    private void getQueryResultObject(List<String> matched, List<String> unMatched) throws JSONException {
        for (int i = 0; i < matched.size(); i++) {
            String pluginPermissionName = ContainerConvertUtil.convertPluginPermissionName(matched.get(i));
            if (!TextUtils.isEmpty(pluginPermissionName)) {
                if (!resultList.contains(pluginPermissionName)) {
                    resultList.add(pluginPermissionName);
                    JSONObject permissionJson = new JSONObject();
                    permissionJson.put("name", pluginPermissionName);
                    permissionJson.put("granted", true);
                    resultArray.put(permissionJson);
                }
            }
        }
        for (int i = 0; i < unMatched.size(); i++) {
            String pluginPermissionName = ContainerConvertUtil.convertPluginPermissionName(unMatched.get(i));
            if (!TextUtils.isEmpty(pluginPermissionName)) {
                if (!resultList.contains(pluginPermissionName)) {
                    resultList.add(pluginPermissionName);
                    JSONObject permissionJson = new JSONObject();
                    permissionJson.put("name", pluginPermissionName);
                    permissionJson.put("granted", false);
                    resultArray.put(permissionJson);
                }
            }
        }
    }

    /**
     * Builds one entry, so ("bluetooth", true) gives {"name":"bluetooth","granted":true}.
     */
    private JSONObject getQueryResultObject(String pluginPermissionName, boolean result) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name", pluginPermissionName);
        jsonObject.put("granted", result);
        return jsonObject;
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }
}
