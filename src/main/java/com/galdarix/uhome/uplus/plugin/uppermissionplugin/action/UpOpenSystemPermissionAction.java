/*
 * Handles the plugin action that opens the system permission setting for one named permission.
 * execute reads the "permission" string and rejects an empty value with failure code "000001".
 * Otherwise it hands the activity and the name to the shared permission provider. The provider's
 * callback turns a boolean outcome into a success result and an error into a failure result, both
 * through the base class helpers.
 */
package com.galdarix.uhome.uplus.plugin.uppermissionplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.uppermissionplugin.UpPermissionPluginManager;
import com.galdarix.uhome.uplus.plugin.uppermissionplugin.log.UpPermissionPluginLog;
import com.galdarix.uhome.uppermission.callback.SinglePermissionCallBack;
import com.galdarix.uhome.uppermission.error.PermissionError;

import org.json.JSONObject;

public class UpOpenSystemPermissionAction extends UpPermissionPluginAction {

    public static final String ACTION_NAME = "openSystemPermissionForPlugin";

    public UpOpenSystemPermissionAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);

    }

    @Override
    public void execute(String action, JSONObject param, Activity activity) {

        super.execute(action, param, activity);
        UpPermissionPluginLog.logger().debug("UpOpenSystemPermissionAction execute param is {}", param);
        // optString yields an empty string when the key is absent, so the isEmpty check below
        // covers both a missing and a blank value.
        String permission = param.optString("permission");
        if (permission.isEmpty()) {
            invokeFailureResult("000001", "\u975e\u6cd5\u53c2\u6570\u9519\u8bef".concat(String.format("(%s)", param)));
            return;
        }
        UpPermissionPluginManager.getInstance().getPermissionProvider().openSystemPermission(activity, permission, new SinglePermissionCallBack() {

            @Override
            public void onResult(boolean isAllowed) {
                // The success payload is only the boolean reported by the provider.
                invokeSuccessResult(isAllowed);
            }

            @Override
            public void onError(PermissionError permissionError) {
                invokeFailureResult(String.valueOf(permissionError.getErrorCode()), permissionError.getErrorInfo());
            }
        });
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

}
