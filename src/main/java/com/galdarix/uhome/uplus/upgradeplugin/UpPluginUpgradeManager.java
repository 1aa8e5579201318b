/*
 * Registers the upgrade plugin's actions with the shared PluginActionManager and holds the
 * UpgradeApi that the actions call into. Creating the single instance hands it to the action
 * manager as its init interface. init() then maps each action name to a constructor reference, and
 * does so at most once. Actions read the API through getUpgradeApi() on each call, so an
 * implementation set with setUpgradeApi applies to calls made afterwards.
 */
package com.galdarix.uhome.uplus.upgradeplugin;

import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.basecore.utils.Log;
import com.galdarix.uhome.uplus.upgrade.api.UpgradeApi;
import com.galdarix.uhome.uplus.upgradeplugin.action.GetCurrentAppVersionAction;
import com.galdarix.uhome.uplus.upgradeplugin.action.GetWifiAutoDownloadAction;
import com.galdarix.uhome.uplus.upgradeplugin.action.SetWifiAutoDownloadAction;
import com.galdarix.uhome.uplus.upgradeplugin.action.UpCheckAvailableVersionAction;
import com.galdarix.uhome.uplus.upgradeplugin.action.UpCheckAvlWithCallbackAction;
import com.galdarix.uhome.uplus.upgradeplugin.action.UpCheckFullVersionAction;
import com.galdarix.uhome.uplus.upgradeplugin.action.UpgradeHandlerAction;
import com.galdarix.uhome.uplus.upgradeui.api.UpgradeUIApi;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpPluginUpgradeManager implements ManagerInitInterface {
    /**
     * Null until it is first read or set; getUpgradeApi fills it with the default UI
     * implementation.
     */
    private UpgradeApi upgradeApi;
    /**
     * Guards init() so the action table is filled at most once.
     */
    private final AtomicBoolean hasInit = new AtomicBoolean(false);

    private UpPluginUpgradeManager() {
        PluginActionManager.getInstance().setManagerInitInterface(this);
    }

    public static UpPluginUpgradeManager getInstance() {
        return Singleton.INSTANCE;
    }

    /**
     * 可被更换为其他实现
     */
    public UpgradeApi getUpgradeApi() {
        // A null field, including one cleared with setUpgradeApi(null), falls back to the UI API
        // singleton on the next read.
        if (upgradeApi == null) {
            upgradeApi = UpgradeUIApi.getInstance();
        }
        return upgradeApi;
    }

    public void setUpgradeApi(UpgradeApi upgradeApi) {
        this.upgradeApi = upgradeApi;
    }

    @Override
    public void init() {
        // getAndSet returns the old value, so the first call sees false and goes on, while every
        // later call sees true and returns.
        if (hasInit.getAndSet(true)) {
            return;
        }
        Log.logger().info("init plugin upgrade manager , append action. ");
        PluginActionManager.getInstance().appendAction(UpCheckFullVersionAction.ACTION,
                UpCheckFullVersionAction::new);
        PluginActionManager.getInstance().appendAction(GetWifiAutoDownloadAction.ACTION,
                GetWifiAutoDownloadAction::new);
        PluginActionManager.getInstance().appendAction(SetWifiAutoDownloadAction.ACTION,
                SetWifiAutoDownloadAction::new);
        PluginActionManager.getInstance().appendAction(UpCheckAvailableVersionAction.ACTION,
                UpCheckAvailableVersionAction::new);
        PluginActionManager.getInstance().appendAction(GetCurrentAppVersionAction.ACTION,
                GetCurrentAppVersionAction::new);
        PluginActionManager.getInstance().appendAction(UpgradeHandlerAction.ACTION,
                UpgradeHandlerAction::new);
        PluginActionManager.getInstance().appendAction(UpCheckAvlWithCallbackAction.ACTION,
                UpCheckAvlWithCallbackAction::new);
    }

    /**
     * The JVM initializes this holder class on first access, so INSTANCE is built lazily and only
     * once.
     */
    private static final class Singleton {
        private static final UpPluginUpgradeManager INSTANCE = new UpPluginUpgradeManager();
    }
}
