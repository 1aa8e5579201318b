package com.galdarix.uhome.sybird.application.init;

import android.app.Application;

import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.config.ServerEnv;
import com.pelvador.sale.app.PelvadorSaleSdk;

/**
 * PelvadorSaleSdk 初始化，非生产环境按测试模式初始化
 */
public class VhsaleInit implements BirdInit, IUpInit {

    @Override
    public void preInit(Application application) {

    }

    @Override
    public void initialize(final Application application) {
        // Every environment other than EV_SC initializes the SDK in test mode.
        boolean isTestEnv = ServerEnv.EV_SC != AppUtils.getServerEnv(application);
        PelvadorSaleSdk.getInstance().init(application, isTestEnv);
        // SDK logging follows the debug flag.
        PelvadorSaleSdk.getInstance().openLog(AppUtils.isDebug());
    }
}
