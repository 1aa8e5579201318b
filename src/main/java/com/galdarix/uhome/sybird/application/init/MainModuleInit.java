/*
 * Wires the main module into VirtualDomain and Glide. The pre-init phase registers the login and
 * guest logic patches and then applies SysAndThirdModuleBugFixUtil. The initialize phase appends
 * three page launchers to the same VirtualDomain settings object and then builds Glide with a
 * bounded internal disk cache.
 */
package com.galdarix.uhome.sybird.application.init;

import android.app.Application;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.sybird.main.MainPageLauncher;
import com.galdarix.uhome.sybird.main.MiniProgramLauncher;
import com.galdarix.uhome.sybird.main.UrlReplacePageLauncher;
import com.galdarix.uhome.sybird.utils.SysAndThirdModuleBugFixUtil;
import com.galdarix.uhome.uplus.loginpatch.LoginAuthPatch;
import com.galdarix.uhome.upprivacy.guest.GuestPatch;
import com.galdarix.uhome.vdn.VirtualDomain;

public class MainModuleInit implements IUpInit {
    @Override
    public void preInit(Application application) {
        initMainVdn();

        SysAndThirdModuleBugFixUtil.fixIssue();
    }

    @Override
    public void initialize(Application application) {
        VirtualDomain.Settings settings = VirtualDomain.getInstance().getSettings();
        // The launchers are appended one after another as mini program, URL replace and main page,
        // so reordering these lines changes their order in the settings.
        settings.appendPageLauncher(new MiniProgramLauncher());
        settings.appendPageLauncher(new UrlReplacePageLauncher());
        settings.appendPageLauncher(new MainPageLauncher());

        initGlideConfig(application);
    }

    private void initMainVdn() {
        VirtualDomain.Settings settings = VirtualDomain.getInstance().getSettings();
        settings.registerLogicPatch(new LoginAuthPatch());
        settings.registerLogicPatch(new GuestPatch());
    }

    private void initGlideConfig(Application application) {
        GlideBuilder builder = new GlideBuilder();
        // 1024 * 1024 * 50 = 52,428,800 bytes, a 50 MB disk cache kept in the app's internal cache
        // directory.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(application, 1024 * 1024 * 50));
        Glide.init(application, builder);
    }
}
