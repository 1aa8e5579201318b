/*
 * Process-wide singleton that sets up the VDN plugin once: it initializes logging, registers the
 * three navigation actions with PluginActionManager and installs the default VdnProvider. The
 * actions fetch the provider from this singleton each time they execute. init must therefore run
 * before any of them is invoked, and a provider set later replaces the one they use.
 */
package com.galdarix.uhome.uplus.plugin.upvdnplugin;

import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.upvdnplugin.action.UpGoBackWithResultAction;
import com.galdarix.uhome.uplus.plugin.upvdnplugin.action.UpGoToPageAction;
import com.galdarix.uhome.uplus.plugin.upvdnplugin.action.UpGoToPageForResultAction;
import com.galdarix.uhome.uplus.plugin.upvdnplugin.impl.VdnProviderImpl;
import com.galdarix.uhome.uplus.plugin.upvdnplugin.log.UpVdnPluginLog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @Description Vdn插件的初始化
 */
public class UpVdnPluginManager implements ManagerInitInterface {

    /**
     * Guards init so that its body runs at most once, even with concurrent callers.
     */
    private AtomicBoolean isInit = new AtomicBoolean(false);

    private UpVdnPluginManager() {

    }

    /**
     * Holder class: the instance is created on the first getInstance call, and the JVM's class
     * initialization makes that thread-safe.
     */
    private static final class Singleton {
        private static final UpVdnPluginManager instance = new UpVdnPluginManager();
    }

    public static UpVdnPluginManager getInstance() {
        return UpVdnPluginManager.Singleton.instance;
    }

    /**
     * Null until init or setVdnProvider runs; the actions dereference it without a check.
     */
    private VdnProvider vdnProvider;

    public VdnProvider getVdnProvider() {
        return vdnProvider;
    }

    public void setVdnProvider(VdnProvider vdnProvider) {
        this.vdnProvider = vdnProvider;
    }

    @Override
    public void init() {
        if (isInit.compareAndSet(false, true)) {
            UpVdnPluginLog.initialize();
            //初始化插件Action并设置插件平台
            PluginActionManager.getInstance().appendAction(UpGoToPageAction.ACTION_NAME, UpGoToPageAction::new);
            PluginActionManager.getInstance().appendAction(UpGoToPageForResultAction.ACTION_NAME, UpGoToPageForResultAction::new);
            PluginActionManager.getInstance().appendAction(UpGoBackWithResultAction.ACTION_NAME, UpGoBackWithResultAction::new);
            setVdnProvider(new VdnProviderImpl());
        }
    }
}
