/*
 * Builds the cloud-service parameters (host list, language, time zone and an HTTP DNS switch) and
 * hands them to UPlusKit.initUpCloud. The operator runs this step second, right after logging.
 */
package com.galdarix.uhome.uplus.syninit.syninitbaseinit.config;

import android.app.Application;

import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.upcloud.UPlusKitUpCloudParam;

import java.util.Arrays;

/**
 * 云服务配置
 */
public class SYNCloudConfig extends SYNBaseConfig {

    /**
     * Key under which SYNConfigOperator stores and looks up this step.
     */
    public static final String CONFIG_KEY = "config_cloud";//标记该配置的唯一ID

    public SYNCloudConfig(Application application, UPlusKit uPlusKit) {
        super(application, uPlusKit);
    }

    @Override
    public void configParamAndExecute(UPlusKitEnvironment environment, InitKitParam initParam) {
        // 初始化参数
        UPlusKitUpCloudParam param = new UPlusKitUpCloudParam();

        param.setHostList(Arrays.asList("stream.vendor-one.example", "portal.vendor-one.example",
                "socket.vendor-one.example", "metrics.vendor-one.example", "wellness.vendor-one.example"));
        param.setLanguage("zh-cn");
        param.setTimeZone("8");

        // Any environment other than SC, including null, turns HTTP DNS off. Under SC the
        // parameter's own setting is left untouched.
        if (environment != UPlusKitEnvironment.SC) {
            // 设置关闭httpDNS
            param.setHttpDnsEnabled(false);
        }

        // 设置UPlusKitUpCloudParam
        uPlusKit.initUpCloud(param);
    }
}
