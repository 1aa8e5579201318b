/*
 * Initializes the network plugin once and holds its shared helper. The first init call sets up
 * logging, installs NetworkProviderImpl into NetworkManager and registers five action factories
 * with PluginActionManager under fixed names; later calls do nothing. init(GrowingIOInterface)
 * stores the optional tracker, which getUpPluginNetworkHelper hands to the helper when it first
 * builds it; after that the same helper is reused.
 */
package com.galdarix.uhome.uplus.plugin.upnetworkplugin;

import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.action.UpAddNetStateEventListenerAction;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.action.UpNetInfoAction;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.action.UpOnLineAction;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.action.UpOnLinePingAction;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.action.UpRemoveNetStateEventListenerAction;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.impl.NetworkProviderImpl;
import com.galdarix.uhome.uplus.plugin.upnetworkplugin.log.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpNetworkPluginManager implements ManagerInitInterface {

    /**
     * Guards init so that the setup runs at most once per process.
     */
    private AtomicBoolean isInit = new AtomicBoolean(false);
    private GrowingIOInterface growingIOInterface;
    private UpPluginNetworkHelper upPluginNetworkHelper;

    private UpNetworkPluginManager() {
    }

    public static UpNetworkPluginManager getInstance() {
        return Singleton.instance;
    }

    private static final class Singleton {
        private static final UpNetworkPluginManager instance = new UpNetworkPluginManager();
    }

    /**
     * The helper takes growingIOInterface only when it is first built. For the tracker to be used,
     * init with the tracker has to run before the first call here; a tracker passed in later does
     * not reach a helper that already exists.
     */
    public UpPluginNetworkHelper getUpPluginNetworkHelper() {
        if (upPluginNetworkHelper == null) {
            upPluginNetworkHelper = new UpPluginNetworkHelper(growingIOInterface);
        }
        return upPluginNetworkHelper;
    }

    @Override
    public void init() {
        // Only the caller that changes the flag from false to true runs the block. Later or
        // concurrent calls skip it entirely, so the same action names are never registered twice
        // here.
        if (isInit.compareAndSet(false, true)) {
            //基础服务初始化
            Log.initialize();

            //网络相关
            NetworkManager.getInstance().setNetworkProvider(new NetworkProviderImpl());

            //注册action
            PluginActionManager.getInstance().appendAction("isOnlineForNetwork", UpOnLineAction::new);
            PluginActionManager.getInstance().appendAction("isOnlinePingForNetwork", UpOnLinePingAction::new);
            PluginActionManager.getInstance().appendAction("getNetworkInfoForNetwork", UpNetInfoAction::new);
            PluginActionManager.getInstance().appendAction("addNetStateEventListenerForNetwork", UpAddNetStateEventListenerAction::new);
            PluginActionManager.getInstance().appendAction("removeNetStateEventListenerForNetwork", UpRemoveNetStateEventListenerAction::new);

        }
    }

    /**
     * The tracker is stored even when init has already run, but only a helper built after this
     * call receives it. Passing null leaves such a helper without a tracker.
     */
    public void init(GrowingIOInterface growingIOInterface) {
        this.growingIOInterface = growingIOInterface;
        init();
    }

}
