/*
 * Registers the plugin once. init first sets up the plugin logger, then maps three action names to
 * constructor references of their action classes in PluginActionManager. An AtomicBoolean turns
 * every call after the first into a no-op.
 */
package com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.manager;

import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.action.UpGetAudioAttrAction;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.action.UpStartAudioRecordAction;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.action.UpStopAudioRecordAction;
import com.galdarix.uhome.uplus.plugin.upaudiorecorderplugin.log.UpAudioRecorderLog;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpAudioRecorderPluginManager implements ManagerInitInterface {
    private final AtomicBoolean isInit = new AtomicBoolean(false);

    private static final class Singleton {
        private static final UpAudioRecorderPluginManager instance = new UpAudioRecorderPluginManager();
    }

    private UpAudioRecorderPluginManager() {
    }

    public static UpAudioRecorderPluginManager getInstance() {
        return UpAudioRecorderPluginManager.Singleton.instance;
    }

    /**
     * Only the first call does any work; later calls return silently, so the logger is initialized
     * before any action is registered and this method never appends the actions a second time.
     */
    public void init() {
        if (this.isInit.compareAndSet(false, true)) {

            UpAudioRecorderLog.initialize();//1.初始化log

            // Constructor references are handed over as factories rather than ready instances;
            // when and how often they run is decided by PluginActionManager. The name strings are
            // the keys the actions are looked up by.
            PluginActionManager.getInstance().appendAction("startAudioRecord", UpStartAudioRecordAction::new);
            PluginActionManager.getInstance().appendAction("stopAudioRecord", UpStopAudioRecordAction::new);
            PluginActionManager.getInstance().appendAction("getAudioAttr", UpGetAudioAttrAction::new);
        }
    }
}
