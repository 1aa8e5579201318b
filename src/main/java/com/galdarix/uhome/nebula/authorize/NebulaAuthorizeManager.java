/*
 * Registers the H5 plugins for sharing, WeChat actions, third-party login and Alipay with the
 * mPaaS Nebula container. Only the first initialize call runs onInit, which stores the context and
 * calls the four register steps in turn. Each step passes a module class name and the event names
 * that module answers. The event names must match what each module adds to its filter, or the
 * page's calls will not reach it.
 */
package com.galdarix.uhome.nebula.authorize;

import android.content.Context;

import com.galdarix.uhome.nebula.authorize.alipay.UpAliPayModule;
import com.galdarix.uhome.nebula.authorize.third.UpThirdModule;
import com.galdarix.uhome.nebula.authorize.umshare.UmengShareModule;
import com.galdarix.uhome.nebula.authorize.webchat.UpWechatModule;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.concurrent.atomic.AtomicBoolean;

public class NebulaAuthorizeManager {

    private static class Singleton {
        static final NebulaAuthorizeManager INSTANCE = new NebulaAuthorizeManager();
    }

    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static NebulaAuthorizeManager getInstance() {
        return Singleton.INSTANCE;
    }

    public static void initialize(Context appContext) {
        // compareAndSet ensures only one caller runs onInit, even if several threads call
        // initialize at the same time.
        if (initialized.compareAndSet(false, true)) {
            getInstance().onInit(appContext);
        }
    }

    private NebulaAuthorizeManager() {
    }

    private Context context;

    private void onInit(Context appContext) {
        this.context = appContext;
        initUmengShare();
        initWxPay();
        initThird();
        initAliPay();
    }

    private void initUmengShare() {
        // These names are literals, so they must be kept in step with the strings the share module
        // handles.
        MPNebula.registerH5Plugin(UmengShareModule.class.getName(), null, "page", new String[]{"share", "showShareView", "shareWechatMiniProgram"});
    }

    private void initWxPay() {
        MPNebula.registerH5Plugin(UpWechatModule.class.getName(), null, "page", new String[]{"wechatPay", "launchWxMiniProgram"});
    }

    private void initThird() {
        // This step uses the module's own constants, so renaming a constant keeps the registration
        // and the filter in step.
        MPNebula.registerH5Plugin(UpThirdModule.class.getName(), null, "page", new String[]{UpThirdModule.USER_SOCIAL_LOGIN, UpThirdModule.USER_CHECK_APP_IS_INSTALLED, UpThirdModule.USER_QQ_MUSIC_AUTH});
    }

    private void initAliPay() {
        MPNebula.registerH5Plugin(UpAliPayModule.class.getName(), null, "page", new String[]{UpAliPayModule.ALI_PAY});
    }
}
