/*
 * Initialises the user domain through UPlusKit.initUpUserDomain with no environment set,
 * single-client checking enabled and the SYN app type. It runs in its own async group, and the
 * finish step registers its listener on the user domain only after that group is done.
 */
package com.galdarix.uhome.uplus.syninit.syninitbaseinit.config;

import android.app.Application;

import com.galdarix.uhome.uplus.foundation.UpUserDomainAppType;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.upuserdomain.UPlusKitUpUserDomainParam;

public class SYNUserDomianConfig extends SYNBaseConfig {
    public static final String CONFIG_KEY = "config_user_domain";//标记该配置的唯一ID

    public SYNUserDomianConfig(Application application, UPlusKit uPlusKit) {
        super(application, uPlusKit);
    }


    @Override
    public void configParamAndExecute(UPlusKitEnvironment environment, InitKitParam initParam) {
        // 初始化参数
        UPlusKitUpUserDomainParam param = new UPlusKitUpUserDomainParam();
        param.setEnv(null);
        param.setSingleClientCheckEnabled(true);
        param.setAppType(UpUserDomainAppType.SYN);
        // 设置uPlusKit
        uPlusKit.initUpUserDomain(param);
    }
}
