/*
 * Handles the "initOSS" call by reading an endpoint and temporary STS credentials from the call's
 * JSON argument, checking that none is empty, and building the shared OSS client through the
 * provider held by the OSSManager singleton. The constructor installs that provider, and the
 * upload action later reads the same client back from OSSManager, so init has to succeed before
 * any upload. Every call ends with exactly one result sent through invokeResult, either a
 * parameter error or init succeeded.
 */
package com.galdarix.uhome.uplus.plugin.upossplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upossplugin.log.UpOSSPluginLog;
import com.galdarix.uhome.uplus.plugin.upossplugin.manager.OSSManager;
import com.galdarix.uhome.uplus.plugin.upossplugin.provider.impl.OSSClientProviderImpl;

import org.json.JSONObject;

import static com.galdarix.uhome.uplus.plugin.upossplugin.bean.OSSResult.Code.PARAMS_ERROR_CODE;
import static com.galdarix.uhome.uplus.plugin.upossplugin.bean.OSSResult.Code.SUCCESS_CODE;
import static com.galdarix.uhome.uplus.plugin.upossplugin.bean.OSSResult.Info.INIT_SUCCEEDED;
import static com.galdarix.uhome.uplus.plugin.upossplugin.bean.OSSResult.Info.PARAMS_ERROR;

public class UpInitOSSAction extends UpOSSAction {
    public static final String ACTION = "initOSS";

    /**
     * Each construction registers a new OSSClientProviderImpl with OSSManager, and createOSSClient
     * below is reached through that same provider.
     */
    public UpInitOSSAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
        OSSManager.getInstance().setOSSClientProvider(new OSSClientProviderImpl());
    }

    @Override
    public void execute(String action, JSONObject argument, Activity activity) {
        super.execute(action, argument, activity);
        UpOSSPluginLog.logger().debug("UpInitOSSAction execute");

        initOSS(activity, argument);
    }

    public void initOSS(Activity activity, JSONObject arguments) {
        // optString returns "" for a missing key and null for the text "null", so
        // checkOSSInitParams rejects both cases through TextUtils.isEmpty.
        String endPoint = optString(arguments, "endPoint");
        String accessKeyId = optString(arguments, "accessKeyId");
        String accessKeySecret = optString(arguments, "accessKeySecret");
        String securityToken = optString(arguments, "securityToken");

        if (!checkOSSInitParams(endPoint, accessKeyId, accessKeySecret, securityToken)) {
            // The raw argument JSON is appended in parentheses to the error text, so the caller
            // sees exactly what was received.
            invokeResult(PARAMS_ERROR_CODE, PARAMS_ERROR + "(" + arguments + ")");
            return;
        }

        // STS credentials need the key id, the secret and the security token together, which is
        // why checkOSSInitParams also requires the token.
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        // Only the concurrency limit is changed on this configuration; every other setting keeps
        // the SDK default.
        ClientConfiguration conf = new ClientConfiguration();
        // 最大并发请求数
        conf.setMaxConcurrentRequest(3);
        //创建OSSClient实例
        OSSManager.getInstance().getOSSClientProvider().createOSSClient(activity.getApplicationContext(), endPoint, credentialProvider, conf);
        // Success is reported as soon as createOSSClient returns without throwing.
        invokeResult(SUCCESS_CODE, INIT_SUCCEEDED);
    }

    /**
     * Checks the four values in order and stops at the first empty one, logging only its name, so
     * an empty endPoint and an empty token produce just the endPoint log line; it returns true
     * only when all four are non-empty.
     */
    public boolean checkOSSInitParams(String endPoint, String accessKeyId, String accessKeySecret, String securityToken) {
        if (TextUtils.isEmpty(endPoint)) {
            UpOSSPluginLog.logger().info("initOSS endPoint = \"\"");
            return false;
        }

        if (TextUtils.isEmpty(accessKeyId)) {
            UpOSSPluginLog.logger().info("initOSS accessKeyId = \"\"");
            return false;
        }

        if (TextUtils.isEmpty(accessKeySecret)) {
            UpOSSPluginLog.logger().info("initOSS accessKeySecret = \"\"");
            return false;
        }

        if (TextUtils.isEmpty(securityToken)) {
            UpOSSPluginLog.logger().info("initOSS securityToken = \"\"");
            return false;
        }

        return true;
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
