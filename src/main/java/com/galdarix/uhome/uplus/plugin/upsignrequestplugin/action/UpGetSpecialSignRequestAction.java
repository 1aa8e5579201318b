/*
 * Handles getSpecialSignForSignRequest by hashing the encData parameter with SHA-256 and returning
 * the provider-formatted digest. Only encType values that resolve to SHA256 are accepted. Any
 * other type, or an empty encType or encData, ends in an argument failure.
 */
package com.galdarix.uhome.uplus.plugin.upsignrequestplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.NebulaHelper;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.SignRequestManager;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.log.Log;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model.UpSignType;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONObject;

public class UpGetSpecialSignRequestAction extends UpSignRequestPluginAction {

    public static final String ACTION = "getSpecialSignForSignRequest";

    private static final String TAG = UpGetSpecialSignRequestAction.class.getSimpleName();

    public UpGetSpecialSignRequestAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String action, JSONObject params, Activity activity) {
        super.execute(action, params, activity);
        String encType = NebulaHelper.optString(params, "encType");
        String encData = NebulaHelper.optString(params, "encData");
        // Unlike UpSignRequestHelper.getSignType, a blank type is not defaulted to SHA256 here; it
        // is rejected before the type is resolved.
        if (TextUtils.isEmpty(encType) || TextUtils.isEmpty(encData) || UpSignType.SHA256 != getSignType(encType)) {
            invokeArgumentFailResult(params.toString());
            return;
        }
        sha256(encData);
    }


    public static UpSignType getSignType(String signType) {
        return UpSignType.fromText(signType);
    }

    /**
     * Hashes the UTF-8 bytes of key as they are, without the whitespace stripping used for request
     * bodies. Any exception, including one from the provider, is logged and reported as a failure
     * with its message.
     */
    public void sha256(String key) {
        try {
            MessageDigest sha256Digest = MessageDigest.getInstance("sha-256");
            byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
            byte[] digest = sha256Digest.digest(bytes);
            String result = SignRequestManager.getInstance().getSignResult(digest);
            invokeSuccessResult("SHA256加密成功", result);
        } catch (Exception e) {
            Log.logger().error(e.getMessage(), e);
            invokeFailResult("SHA256加密失败", e.getMessage());
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
