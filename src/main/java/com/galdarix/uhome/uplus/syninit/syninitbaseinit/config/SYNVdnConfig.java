/*
 * Initialises VDN through UPlusKit.initUpVdn and keeps the default launcher, since
 * removeDefaultLauncher is set to false. The operator runs it alone in the first async group on a
 * pool thread, in parallel with user domain and push.
 */
package com.galdarix.uhome.uplus.syninit.syninitbaseinit.config;

import android.app.Application;

import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.upvdn.UPlusKitUpVdnParam;

/**
 * 对Vdn进行配置的类
 */
public class SYNVdnConfig extends SYNBaseConfig {

    public static final String CONFIG_KEY = "config_vdn";//标记该配置的唯一ID

    public SYNVdnConfig(Application application, UPlusKit uPlusKit) {
        super(application, uPlusKit);
    }

    @Override
    public void configParamAndExecute(UPlusKitEnvironment environment, InitKitParam initParam) {
        // 初始化参数
        UPlusKitUpVdnParam param = new UPlusKitUpVdnParam();
        param.setRemoveDefaultLauncher(false);

        // 设置UPlusKitUpVdnParam
        uPlusKit.initUpVdn(param);
    }
}
