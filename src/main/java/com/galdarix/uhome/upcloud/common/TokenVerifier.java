/*
 * Inspects every response after the rest of the chain returns. It parses the body as
 * CommonResponse and sends a local INVALID_TOKEN broadcast when the retCode is in a code set
 * loaded from server config. When the response carries an accessToken header that differs from the
 * stored one, it saves that token and four related headers into the server config. It can also
 * save them as defaults, and then sends a NEW_TOKEN broadcast.
 */
package com.galdarix.uhome.upcloud.common;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.UpCloudLog;
import com.galdarix.uhome.upcloud.UpCloudUtils;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Response;

public class TokenVerifier implements Interceptor {
    /**
     * The set is static and entries are only ever added, so codes from every constructed verifier
     * build up and apply to all instances.
     */
    private static Set<String> invalidCodes = new HashSet<>();

    private final ApiServer apiServer;
    private final Context context;
    private final boolean persistDefaults;

    TokenVerifier(ApiServer apiServer, boolean persistDefaults, Context context) {
        this.apiServer = apiServer;
        this.context = context;
        this.persistDefaults = persistDefaults;

        // The code list is read only once, at construction, so later changes to
        // "invalid_token_list" are not picked up by this instance.
        loadInvalidCodes(apiServer.getConfig("invalid_token_list"));
    }

    private void loadInvalidCodes(String invalidCodeStr) {
        if (TextUtils.isEmpty(invalidCodeStr)) {
            return;
        }
        try {
            // Entries are kept exactly as split, with no trimming, so "A, B" yields "A" and " B",
            // and a retCode of "B" would not match.
            for (String code : invalidCodeStr.split(",")) {
                if (UpBaseHelper.isNotBlank(code)) {
                    invalidCodes.add(code);
                }
            }
        } catch (RuntimeException e) {
            UpCloudLog.logger().error("TokenVerifier.initInvalidCodes: " + e.getMessage(), e);
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        String responseBody = UpCloudUtils.readResponseBody(response);
        try {
            // Gson returns null for an empty body, and the NullPointerException that follows, like
            // any parse error, is swallowed below. Non-JSON bodies therefore just skip the
            // invalid-token check.
            CommonResponse resp = new Gson().fromJson(responseBody, CommonResponse.class);
            String retCode = resp.getRetCode();
            if (invalidCodes.contains(retCode)) {
                UpCloudLog.logger().info("TokenVerifier.intercept(): find invalid token, retCode = " + retCode);
                Intent intent = new Intent("com.galdarix.uhome.upcloud.common.TokenVerifier.INVALID_TOKEN").putExtra("apiServer", apiServer.getClass().getName());
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        } catch (Exception e) {
            // ignore
        }

        String accessToken = response.header("accessToken");
        String originalToken = apiServer.getConfig("accessToken");
        String mainSiteToken = response.header("sdToken");
        String mainSiteUserId = response.header("offUserId");
        String mainSiteSessionId = response.header("coSessionId");
        String mainSiteAppName = response.header("sdAppName");
        // A missing header or a token equal to the current config value skips every update,
        // including the NEW_TOKEN broadcast.
        if (accessToken != null && !accessToken.equals(originalToken)) {
            UpCloudLog.logger().debug(String.format("TokenVerifier.intercept(): find new accessToken, mainSiteUserId = %s", mainSiteUserId));
            apiServer.setConfig("accessToken", accessToken);
            // The related headers are written together with the token even when they are absent,
            // in which case null is stored.
            apiServer.setConfig("mainSiteToken", mainSiteToken);
            apiServer.setConfig("mainSiteUserId", mainSiteUserId);
            apiServer.setConfig("mainSiteSessionId", mainSiteSessionId);
            apiServer.setConfig("mainSiteAppName", mainSiteAppName);
            if (persistDefaults) {
                // With persistDefaults, the same five values are also written through the static
                // setDefaultConfig.
                ApiServer.setDefaultConfig("accessToken", accessToken);
                ApiServer.setDefaultConfig("mainSiteToken", mainSiteToken);
                ApiServer.setDefaultConfig("mainSiteUserId", mainSiteUserId);
                ApiServer.setDefaultConfig("mainSiteSessionId", mainSiteSessionId);
                ApiServer.setDefaultConfig("mainSiteAppName", mainSiteAppName);
            }
            // Without a context the config is still updated, but no broadcast is sent.
            if (context == null) {
                return response;
            }
            // The server's class name is attached so receivers can tell which server issued the
            // new token.
            Intent intent = new Intent("com.galdarix.uhome.upcloud.common.TokenVerifier.NEW_TOKEN")
                    .putExtra("accessToken", accessToken)
                    .putExtra("sdToken", mainSiteToken)
                    .putExtra("apiServer", apiServer.getClass().getName());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        return response;
    }
}
