/*
 * Process-wide singleton that wires up the union-pay plugin. The first init() registers two
 * actions with PluginActionManager by name, each with a constructor reference taking a
 * PluginPlatform. It then installs the default UnionPayProvider. Both actions read the provider
 * from here each time they execute, so init() must run before any action executes.
 */
package com.galdarix.uhome.uplus.plugin.upunionpayplugin;

import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.upunionpayplugin.action.CheckUnionPayInstallAction;
import com.galdarix.uhome.uplus.plugin.upunionpayplugin.action.UpUnionPayOrderAction;
import com.galdarix.uhome.uplus.plugin.upunionpayplugin.impl.UnionPayProviderImpl;
import com.galdarix.uhome.uplus.plugin.upunionpayplugin.log.UpUnionPayPluginLog;
import com.galdarix.uhome.uplus.plugin.upunionpayplugin.provider.UnionPayProvider;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpUnionPayPluginManager implements ManagerInitInterface {

    /**
     * Holder-class idiom: the JVM creates the instance on first getInstance() call, and class
     * initialization makes that creation thread-safe.
     */
    private static final class Singleton {

        private static final UpUnionPayPluginManager instance = new UpUnionPayPluginManager();
    }

    /**
     * Stays null until init() or setUnionPayProvider runs; actions calling getUnionPayProvider
     * before then get null.
     */
    private UnionPayProvider unionPayProvider;

    private AtomicBoolean isInit = new AtomicBoolean(false);

    private UpUnionPayPluginManager() {
    }

    public static UpUnionPayPluginManager getInstance() {
        return Singleton.instance;
    }

    public UnionPayProvider getUnionPayProvider() {
        return unionPayProvider;
    }

    /**
     * Actions fetch the provider on every execute, so a replacement applies to later calls. A
     * provider set before init() is overwritten by init()'s own set at the end.
     */
    public void setUnionPayProvider(UnionPayProvider unionPayProvider) {
        this.unionPayProvider = unionPayProvider;
    }

    @Override
    public void init() {
        // Only the first call proceeds; later calls return without re-registering actions or
        // replacing the provider.
        if (!isInit.compareAndSet(false, true)) {
            //已初始化过
            return;
        }
        UpUnionPayPluginLog.logger().info("UpUnionPayPluginManager init");
        UpUnionPayPluginLog.initialize();
        PluginActionManager.getInstance().appendAction(UpUnionPayOrderAction.ACTION_NAME, UpUnionPayOrderAction::new);
        PluginActionManager.getInstance().appendAction(CheckUnionPayInstallAction.ACTION_NAME, CheckUnionPayInstallAction::new);
        // Set last, after the actions are registered.
        setUnionPayProvider(new UnionPayProviderImpl());
    }
}
