/*
 * Singleton that connects the trace plugin to PluginActionManager and gives the trace actions
 * their trace manager. Creating the single instance registers it as PluginActionManager's init
 * hook. On its first call only, init() registers factories that build StartTrackAction,
 * FinishTrackAction and TrackFinishColdBootAction for a given platform. Every action reaches the
 * trace manager through getUpTraceManager().
 */
package com.galdarix.uhome.uplus.plugin.uptrace;

import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.uptrace.action.FinishTrackAction;
import com.galdarix.uhome.uplus.plugin.uptrace.action.StartTrackAction;
import com.galdarix.uhome.uplus.plugin.uptrace.action.TrackFinishColdBootAction;
import com.galdarix.uhome.uplus.uptrace.UpTraceInjection;
import com.galdarix.uhome.uplus.uptrace.UpTraceManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * uptrace插件管理类
 */
public class UpTracePluginManager implements ManagerInitInterface {

    /**
     * Shared by every trace action; null until it is set or first requested.
     */
    private UpTraceManager upTraceManager;

    private UpTracePluginManager() {
        PluginActionManager.getInstance().setManagerInitInterface(this);
    }

    public void setUpTraceManager(UpTraceManager upTraceManager) {
        this.upTraceManager = upTraceManager;
    }

    /**
     * Fills the field from UpTraceInjection only when nothing was set, so a manager passed to
     * setUpTraceManager beforehand is the one used.
     */
    public UpTraceManager getUpTraceManager() {
        if (upTraceManager == null) {
            upTraceManager = UpTraceInjection.provideManager();
        }

        return upTraceManager;
    }

    private AtomicBoolean hasInit = new AtomicBoolean(false);

    public static UpTracePluginManager getInstance() {
        return UpTracePluginManager.Singleton.INSTANCE;
    }

    @Override
    public void init() {
        // getAndSet flips the flag before registering, so a second init() returns at once and each
        // action is appended only once.
        if (hasInit.getAndSet(true)) {
            return;
        }
        PluginActionManager.getInstance().appendAction(StartTrackAction.ACTION, platform -> new StartTrackAction(platform));
        PluginActionManager.getInstance().appendAction(FinishTrackAction.ACTION, platform -> new FinishTrackAction(platform));
        PluginActionManager.getInstance().appendAction(TrackFinishColdBootAction.ACTION, platform -> new TrackFinishColdBootAction(platform));
    }

    private static final class Singleton {
        private static final UpTracePluginManager INSTANCE = new UpTracePluginManager();
    }
}
