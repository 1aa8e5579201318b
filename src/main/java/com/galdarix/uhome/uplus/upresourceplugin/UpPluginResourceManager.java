/*
 * Single manager that wires the resource plugin into PluginActionManager. Building the instance on
 * the first getInstance call registers it as the manager-init interface, so PluginActionManager
 * can call init. init runs once, starts plugin logging and maps sixteen action names to
 * constructor references. A resource manager can be injected with the setter; otherwise
 * getResourceManager supplies the default from UpResourceInjection.
 */
package com.galdarix.uhome.uplus.upresourceplugin;

import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.uplus.upresourceplugin.action.UpCancelDownloadAction;
import com.galdarix.uhome.uplus.upresourceplugin.action.UpGetCommonResAction;
import com.galdarix.uhome.uplus.upresourceplugin.action.UpGetDeviceResAction;
import com.galdarix.uhome.uplus.upresourceplugin.action.UpGetEntireListAction;
import com.galdarix.uhome.uplus.upresourceplugin.action.UpGetLatestInfoAction;
import com.galdarix.uhome.uplus.upresourceplugin.action.UpGetLatestInstallInfoAction;
import com.galdarix.uhome.uplus.upresourceplugin.action.UpGetLatestListAction;
import com.galdarix.uhome.uplus.upresourceplugin.action.UpInstallResAction;
import com.galdarix.uhome.uplus.upresourceplugin.action.UpInstallWithProgressResAction;
import com.galdarix.uhome.uplus.upresourceplugin.action.UpReportResourceLoadedAction;
import com.galdarix.uhome.uplus.upresourceplugin.action.UpRequestDeviceResListAction;
import com.galdarix.uhome.uplus.upresourceplugin.action.UpRequestNormalResListAction;
import com.galdarix.uhome.uplus.upresourceplugin.action.UpResumeDownloadAction;
import com.galdarix.uhome.uplus.upresourceplugin.action.UpSearchDeviceResListAction;
import com.galdarix.uhome.uplus.upresourceplugin.action.UpSearchNormalResListAction;
import com.galdarix.uhome.uplus.upresourceplugin.action.UpUninstallResAction;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 资源插件管理器.
 */

public class UpPluginResourceManager implements ManagerInitInterface {

    /**
     * Null until the setter runs or getResourceManager first fills it with the injected default.
     */
    private UpResourceManager resourceManager;

    /**
     * Guards init so the action table is registered at most once.
     */
    private AtomicBoolean hasInit = new AtomicBoolean(false);

    private UpPluginResourceManager() {
        // Registration happens in the private constructor, so it runs exactly when the singleton
        // is first built.
        PluginActionManager.getInstance().setManagerInitInterface(this);
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static UpPluginResourceManager getInstance() {
        // The holder idiom defers construction until this first call, and class initialization
        // guarantees a single instance.
        return Singleton.INSTANCE;
    }

    /**
     * Sets resource manager.
     *
     * @param manager the manager
     */
    public void setResourceManager(UpResourceManager manager) {
        // A manager set here is used instead of the default; setting null makes the next get fetch
        // the default again.
        this.resourceManager = manager;
    }

    /**
     * Gets resource manager.
     *
     * @return the resource manager
     */
    public UpResourceManager getResourceManager() {
        if (resourceManager == null) {
            // The default is fetched only when nothing is stored, and the result is kept for later
            // calls.
            resourceManager = UpResourceInjection.provideManager();
        }
        return resourceManager;
    }

    /**
     * 初始化插件管理器.
     */
    @Override
    public void init() {
        // getAndSet returns the previous value, so the flag is raised before registration and
        // every later call returns at once.
        if (hasInit.getAndSet(true)) {
            return;
        }

        // Logging is switched to UpLoggerManager before any action is registered.
        UpPluginResourceLog.initialize();

        // Each entry pairs an action name with a constructor reference, so PluginActionManager
        // receives a way to build the action rather than a built instance.
        PluginActionManager.getInstance().appendAction("requestNormalResListForResource", UpRequestNormalResListAction::new);
        PluginActionManager.getInstance().appendAction("requestDeviceResListForResource", UpRequestDeviceResListAction::new);
        PluginActionManager.getInstance().appendAction("searchNormalResListForResource", UpSearchNormalResListAction::new);
        PluginActionManager.getInstance().appendAction("searchDeviceResListForResource", UpSearchDeviceResListAction::new);
        PluginActionManager.getInstance().appendAction("getCommonResForResource", UpGetCommonResAction::new);
        PluginActionManager.getInstance().appendAction("getDeviceResForResource", UpGetDeviceResAction::new);
        PluginActionManager.getInstance().appendAction("getEntireListForResource", UpGetEntireListAction::new);
        PluginActionManager.getInstance().appendAction("getLatestListForResource", UpGetLatestListAction::new);
        PluginActionManager.getInstance().appendAction("installForResource", UpInstallResAction::new);
        PluginActionManager.getInstance().appendAction("uninstallForResource", UpUninstallResAction::new);
        PluginActionManager.getInstance().appendAction("installWithProgressForResource", UpInstallWithProgressResAction::new);
        PluginActionManager.getInstance().appendAction("cancelDownloadForResource", UpCancelDownloadAction::new);
        PluginActionManager.getInstance().appendAction("resumeDownloadForResource", UpResumeDownloadAction::new);
        PluginActionManager.getInstance().appendAction("getLatestInstalledInfoForResource", UpGetLatestInstallInfoAction::new);
        PluginActionManager.getInstance().appendAction("getLatestInfoForResource", UpGetLatestInfoAction::new);
        PluginActionManager.getInstance().appendAction("reportResourceLoadedForResource", UpReportResourceLoadedAction::new);

    }

    /**
     * Loaded only on first access to INSTANCE, which is what makes the singleton lazy.
     */
    private static final class Singleton {
        private static final UpPluginResourceManager INSTANCE = new UpPluginResourceManager();
    }

}
