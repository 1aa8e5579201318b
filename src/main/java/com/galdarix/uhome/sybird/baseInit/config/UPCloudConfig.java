/*
 * Builds the cloud-access parameters and passes them to initUpCloud in one call. UPConfigOperator
 * runs this step after the log, crash upload and storage steps.
 */
package com.galdarix.uhome.sybird.baseInit.config;

import android.app.Application;

import com.galdarix.uhome.upcloud.httpdns.AliHttpDns;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.upcloud.UPlusKitUpCloudParam;

import java.util.Arrays;

public class UPCloudConfig extends UPBaseConfig {

    public static final String CONFIG_KEY = "config_cloud";

    public UPCloudConfig(Application application, UPlusKit uPlusKit) {
        super(application, uPlusKit);
    }

    @Override
    public void configParamAndExecute(UPlusKitEnvironment environment, InitKitParam initParam) {

        UPlusKitUpCloudParam param = new UPlusKitUpCloudParam();

        AliHttpDns aliHttpDns = new AliHttpDns(application);
        // These hosts become the resolver's pre-resolve list. The flag set below still turns HTTP
        // DNS off in the parameters.
        aliHttpDns.setPreResolveHosts(Arrays.asList(
                "live.vendor.example",
                "home.vendor.example",
                "ws.vendor.example",
                "data.vendor.example",
                "health.vendor.example"));
        param.setAliHttpDns(aliHttpDns);
        param.setLanguage("zh-cn");
        // Language and time zone are fixed values ("zh-cn" and the string "8"). They are not read
        // from the device.
        param.setTimeZone("8");
        param.setHttpDnsEnabled(false);

        uPlusKit.initUpCloud(param);

    }
}
