/*
 * Configures the UpCloud network layer in two stages. First the initializer is given the
 * application context and the optional preset-server and HTTP DNS options, and is then
 * initialized. Afterwards ApiServer receives default request values built from AppUtils and from
 * the parameter's optional locale and session fields. Debug logging follows the build's debug
 * flag, and the instance-level HTTP DNS switch is applied last, after initialization.
 */
package com.galdarix.uhome.uplus.kit.upluskit.upcloud;

import android.app.Application;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.UpCloudLog;
import com.galdarix.uhome.upcloud.httpdns.AliHttpDns;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.base.UPlusKitInit;

/**
 * <p> UpCloud
 */
public class UPlusKitUpCloudInit implements UPlusKitInit<UPlusKitUpCloudParam> {

    public static final String INIT_KEY = "up_cloud";

    @Override
    public void init(
            Application application,
            UPlusKitEnvironment environment,
            UPlusKitUpCloudParam param) {
        UpCloud.Initializer initializer = UpCloud.getInitializer();
        initializer.setContext(application);
        // A null value means the parameter has no preference, so the initializer keeps its own
        // preset-server setting.
        if (param.getEnablePresetApiServers() != null) {
            initializer.setIsEnablePresetApiServers(param.getEnablePresetApiServers());
        }
        // HTTP DNS is enabled only when a resolver is supplied; before handing it over, the kit
        // turns on the resolver's expired-IP and HTTPS-request options.
        AliHttpDns aliHttpDns = param.getAliHttpDns();
        if (aliHttpDns != null) {
            aliHttpDns.setExpiredIpEnabled(true);
            aliHttpDns.setHttpsRequestEnabled(true);
            initializer.enableHttpDns(aliHttpDns);
        }
        // Every initializer option must be set before this call. The client ID is passed as a
        // method reference, so it is read when UpCloud asks for it rather than at this point.
        initializer.initialize(AppUtils::getClientId);
        ApiServer.setDefaultConfig("contentType", "application/json; charset=UTF-8");
        // The access token starts out empty; the user-center token is a separate key, set below
        // only when it is provided.
        ApiServer.setDefaultConfig("accessToken", "");
        ApiServer.setDefaultConfig("appId", AppUtils.getAppId());
        ApiServer.setDefaultConfig("appVersion", AppUtils.getVersionName());
        ApiServer.setDefaultConfig("appKey", AppUtils.getAppKey());
        ApiServer.setDefaultConfig("proVersion", AppUtils.getVersionName());
        ApiServer.setDefaultConfig("uuid", AppUtils.getClientId());
        ApiServer.setDefaultConfig("userCenterClientId", AppUtils.getUserCenterClientId());
        ApiServer.setDefaultConfig("userCenterClientSecret", AppUtils.getUserCenterSecret());
        // A single comma-separated string of error codes that mixes numeric codes with D-prefixed
        // ones.
        ApiServer.setDefaultConfig("invalid_token_list",
                "21018,21019,21016,21022,21024,D00003,D00004,D00005,D00008");
        // Each optional field below is written only when non-null, so a missing field leaves
        // whatever default ApiServer already holds for that key.
        if (param.getLanguage() != null) {
            ApiServer.setDefaultConfig("language", param.getLanguage());
        }
        if (param.getTimeZone() != null) {
            ApiServer.setDefaultConfig("timeZone", param.getTimeZone());
        }
        if (param.getServiceMode() != null) {
            ApiServer.setDefaultConfig("serviceModel", param.getServiceMode());
        }
        if (param.getUserCenterAccessToken() != null) {
            ApiServer.setDefaultConfig("userCenterUserAccessToken", param.getUserCenterAccessToken());
        }
        UpCloudLog.setDebug(AppUtils.isDebug());
        // Applied on the instance after initialize; null leaves the current HTTP DNS switch as it
        // is.
        if (param.getHttpDnsEnabled() != null) {
            UpCloud.getInstance().setHttpDnsEnabled(param.getHttpDnsEnabled());
        }
    }

}
