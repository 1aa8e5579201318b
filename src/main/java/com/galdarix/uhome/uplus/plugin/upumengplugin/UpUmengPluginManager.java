/*
 * Singleton that wires the Umeng plugin into the host on its first init(). That call starts plugin
 * logging, registers four actions by name with PluginActionManager and installs the default Umeng
 * and app-utility providers. It also forwards parent activity results to UMShareAPI and routes
 * WeChat pay and mini-program launch results into UmWxResultNotifyManager. The provider getters
 * return null until init() or a setter fills them.
 */
package com.galdarix.uhome.uplus.plugin.upumengplugin;

import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.umengfoundation.UmengFoundationManager;
import com.galdarix.uhome.umengfoundation.callback.WxLauncherResultCallBack;
import com.galdarix.uhome.umengfoundation.callback.WxPayResultCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.ActivityResultManager;
import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.OnActivityResult;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.upumengplugin.action.UpCheckAppInstalledAction;
import com.galdarix.uhome.uplus.plugin.upumengplugin.action.UpSocialLoginAction;
import com.galdarix.uhome.uplus.plugin.upumengplugin.action.UpWxMiniProgramAction;
import com.galdarix.uhome.uplus.plugin.upumengplugin.action.UpWxPayAction;
import com.galdarix.uhome.uplus.plugin.upumengplugin.impl.AppUtilProviderImpl;
import com.galdarix.uhome.uplus.plugin.upumengplugin.impl.UmProviderImpl;
import com.galdarix.uhome.uplus.plugin.upumengplugin.log.UpUmengPluginLog;
import com.galdarix.uhome.uplus.plugin.upumengplugin.provider.AppUtilsProvider;
import com.galdarix.uhome.uplus.plugin.upumengplugin.provider.UmProvider;
import com.umeng.socialize.UMShareAPI;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpUmengPluginManager implements ManagerInitInterface {

    private UmProvider umProvider;

    private AppUtilsProvider appUtilsProvider;

    /**
     * Guards init() so the wiring runs once; otherwise each call would register the actions and
     * callbacks again.
     */
    private AtomicBoolean isInit = new AtomicBoolean(false);

    private UpUmengPluginManager(){
    }

    public void setUmProvider(UmProvider umProvider) {
        this.umProvider = umProvider;
    }

    public UmProvider getUmProvider() {
        return umProvider;
    }

    public AppUtilsProvider getAppUtilsProvider() {
        return appUtilsProvider;
    }

    public void setAppUtilsProvider(AppUtilsProvider appUtilsProvider) {
        this.appUtilsProvider = appUtilsProvider;
    }

    private static final class Singleton {
        private static final UpUmengPluginManager instance = new UpUmengPluginManager();
    }

    public static UpUmengPluginManager getInstance() {
        return Singleton.instance;
    }

    @Override
    public void init() {
        // compareAndSet lets only the first caller through, even when calls are concurrent.
        if (isInit.compareAndSet(false, true)) {
            UpUmengPluginLog.initialize();
            // 添加社会化登录 action
            PluginActionManager.getInstance().appendAction("socialLoginForUmPlugin", UpSocialLoginAction::new);
            // Each name maps to a constructor reference that serves as the action factory, like
            // the lambdas in UpTracePluginManager.
            PluginActionManager.getInstance().appendAction("checkAppIsInstalledForUmPlugin", UpCheckAppInstalledAction::new);
            PluginActionManager.getInstance().appendAction("pullUpPaymentFlowForUmPlugin", UpWxPayAction::new);
            PluginActionManager.getInstance().appendAction("pullUpMiniProgramForUmPlugin", UpWxMiniProgramAction::new);
            // These overwrite any provider set earlier through the setters, and a setter called
            // after init() replaces them in turn.
            setUmProvider(new UmProviderImpl());
            setAppUtilsProvider(new AppUtilProviderImpl());
            //添加父activity的onActivityResult回调事件
            ActivityResultManager.getInstance().put(new OnActivityResult() {
                @Override
                public void onGetResult(Context context, int requestCode, int resultCode, Intent data) {
                    UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
                }
            });

            // The int pay result goes to notifyWxResult, which emits it as a string and completes
            // the page's subject.
            UmengFoundationManager.getInstance().appendPayResultCallBack(new WxPayResultCallBack() {
                @Override
                public void notifyWxPayResult(int notify) {
                    UmWxResultNotifyManager.getInstance().notifyWxResult(notify);
                }
            });
            // Mini-program launch results arrive as strings and pass unchanged through
            // notifyLaunchMiniProgramResult.
            UmengFoundationManager.getInstance().appendLauncherResultCallBack(new WxLauncherResultCallBack() {
                @Override
                public void notifyWxResult(String notify) {
                    UmWxResultNotifyManager.getInstance().notifyLaunchMiniProgramResult(notify);
                }
            });
        }
    }
}
