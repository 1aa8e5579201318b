/*
 * Answers the "unionPayIsInstalled" action. It asks the manager's current provider whether the
 * union-pay app is installed. The boolean is wrapped as {"isInstalled": true|false} and always
 * sent through the success channel. A false answer is therefore a successful call, not a failure.
 */
package com.galdarix.uhome.uplus.plugin.upunionpayplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upunionpayplugin.UpUnionPayPluginManager;
import com.galdarix.uhome.uplus.plugin.upunionpayplugin.log.UpUnionPayPluginLog;
import com.galdarix.uhome.uplus.plugin.upunionpayplugin.provider.UnionPayProvider;

import org.json.JSONObject;

public class CheckUnionPayInstallAction extends UpUnionPayPluginAction {

    public static final String ACTION_NAME = "unionPayIsInstalled";
    public static final String UNION_PAY_PACKAGE_NAME = "com.unionpay";
    private static final String TAG = "UpUnionPayPlugin";

    private UnionPayProvider unionPayProvider;

    public CheckUnionPayInstallAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public void execute(String methodName, JSONObject json, Activity activity) {
        super.execute(methodName, json, activity);
        UpUnionPayPluginLog.logger().debug(TAG + " CheckUnionPayInstallAction execute arguments is {}", json);
        // Read at call time, not construction, so it picks up the provider installed by
        // UpUnionPayPluginManager.init(). Without that init it is null and the next line throws.
        unionPayProvider = UpUnionPayPluginManager.getInstance().getUnionPayProvider();
        boolean isInstalled = unionPayProvider.checkUnionPayInstall(activity);
        // Both answers use invokeSuccessResult, so callers must read isInstalled rather than the
        // result code.
        invokeSuccessResult(decodeUpAuthData(isInstalled));
    }

    /**
     * Builds the single-field payload; if put fails, the error is logged and the object is
     * returned without the field.
     */
    private JSONObject decodeUpAuthData(boolean isInstalled) {
        JSONObject json = new JSONObject();
        try {
            json.put("isInstalled", isInstalled);
        } catch (Exception e) {
            UpUnionPayPluginLog.logger().error(TAG + " CheckUnionPayInstallAction createJsonResult error", e);
        }
        UpUnionPayPluginLog.logger().debug(TAG + " CheckUnionPayInstallAction createJsonResult result {}", json);
        return json;
    }

    @Override
    public String getAction() {
        return ACTION_NAME;
    }

}
