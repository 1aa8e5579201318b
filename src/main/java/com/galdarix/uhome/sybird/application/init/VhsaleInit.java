/*
 * Initializes the sale SDK and routes the live plugin's float window show and close calls to the
 * SDK's FloatWindowUtils. It also implements IUpInit, whose preInit does nothing here.
 */
package com.galdarix.uhome.sybird.application.init;

import android.app.Activity;
import android.app.Application;

import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.config.ServerEnv;
import com.galdarix.uhome.uplus.plugins.live.UpLivePlugin;
import com.galdarix.uhome.uplus.plugins.live.UpLivePluginDelegate;
import com.pelvador.sale.app.PelvadorSaleSdk;
import com.pelvador.sale.utils.floatwindow.FloatWindowUtils;

/**
 * PelvadorSaleSdk 初始化，非生产环境按测试模式初始化
 */
public class VhsaleInit implements BirdInit, IUpInit {

    @Override
    public void preInit(Application application) {

    }

    @Override
    public void initialize(final Application application) {
        // Any server environment other than EV_SC counts as a test environment: EV_SC gives false
        // and every other value gives true, which is passed to the SDK's init.
        boolean isTestEnv = ServerEnv.EV_SC != AppUtils.getServerEnv(application);
        PelvadorSaleSdk.getInstance().init(application, isTestEnv);
        // SDK logging follows the build's debug flag.
        PelvadorSaleSdk.getInstance().openLog(AppUtils.isDebug());
        // The pages' float window calls (showFloatWindow/closeFloatWindow) move the live room's player.
        UpLivePlugin.getInstance().setLivePluginDelegate(new UpLivePluginDelegate() {
            @Override
            public void showFloatWindow(Activity activity) {
                FloatWindowUtils.getInstance().showFloatWindow(activity);
            }

            @Override
            public void closeFloatWindow() {
                FloatWindowUtils.getInstance().closeFloatWindow();
            }
        });
    }
}
