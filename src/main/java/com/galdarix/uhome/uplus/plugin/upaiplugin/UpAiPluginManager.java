/*
 * Sets up the AI speech plugin once. It starts the plugin logger, installs an AiProviderImpl into
 * the AiManager singleton, and then registers twenty-two named actions with PluginActionManager so
 * callers can reach the speech engine by action name. Each registration pairs a string name with a
 * constructor reference for the action class, not an instance. Only the first init call does this
 * work; every later call returns at once.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin;

import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpAttachAsrRecorderAction;
import com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpAttachNluAction;
import com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpAttachTtsPlayerAction;
import com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpCancelAsrRecorderAction;
import com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpCreateAsrRecorderAction;
import com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpCreateNluAction;
import com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpCreateTtsPlayerAction;
import com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpDetachAsrRecorderAction;
import com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpDetachNluAction;
import com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpDetachTtsPlayerAction;
import com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpInitOkAction;
import com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpPauseTtsAction;
import com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpPlayTtsAction;
import com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpRecogNluAction;
import com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpSdkInitAction;
import com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpSdkReleaseAction;
import com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpStartAsrRecorderAction;
import com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpStartNluAction;
import com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpStartTtsAction;
import com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpStopAsrRecorderAction;
import com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpStopNluAction;
import com.galdarix.uhome.uplus.plugin.upaiplugin.action.UpStopTtsAction;
import com.galdarix.uhome.uplus.plugin.upaiplugin.impl.AiProviderImpl;
import com.galdarix.uhome.uplus.plugin.upaiplugin.log.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpAiPluginManager implements ManagerInitInterface {

    /**
     * compareAndSet lets only one caller run the setup. The flag is never reset, so init cannot
     * run again.
     */
    private AtomicBoolean isInit = new AtomicBoolean(false);

    private UpAiPluginManager() {
    }

    /**
     * The instance is built when getInstance first loads this class.
     */
    private static final class Singleton {
        private static final UpAiPluginManager instance = new UpAiPluginManager();
    }

    public static UpAiPluginManager getInstance() {
        return Singleton.instance;
    }

    @Override
    public void init() {
        if (isInit.compareAndSet(false, true)) {
            Log.initialize();

            // The provider is installed before any name is registered, so AiManager already has
            // its provider when these names can be looked up.
            AiManager.getInstance().setAiProvider(new AiProviderImpl());

            // Sixteen engine commands: recorder create, cancel, start and stop; NLU create,
            // recognise, start and stop; TTS create, pause, play, start and stop; SDK init and
            // release; and initOk. Callers must use these exact "ForAi" names.
            PluginActionManager.getInstance().appendAction("createAsrRecorderForAi", UpCreateAsrRecorderAction::new);
            PluginActionManager.getInstance().appendAction("cancelAsrRecorderForAi", UpCancelAsrRecorderAction::new);
            PluginActionManager.getInstance().appendAction("createNluForAi", UpCreateNluAction::new);
            PluginActionManager.getInstance().appendAction("createTtsPlayerForAi", UpCreateTtsPlayerAction::new);
            PluginActionManager.getInstance().appendAction("initOkForAi", UpInitOkAction::new);
            PluginActionManager.getInstance().appendAction("pauseTtsForAi", UpPauseTtsAction::new);
            PluginActionManager.getInstance().appendAction("playTtsForAi", UpPlayTtsAction::new);
            PluginActionManager.getInstance().appendAction("recogNluForAi", UpRecogNluAction::new);
            PluginActionManager.getInstance().appendAction("sdkInitForAi", UpSdkInitAction::new);
            PluginActionManager.getInstance().appendAction("sdkReleaseForAi", UpSdkReleaseAction::new);
            PluginActionManager.getInstance().appendAction("startAsrRecorderForAi", UpStartAsrRecorderAction::new);
            PluginActionManager.getInstance().appendAction("startNluForAi", UpStartNluAction::new);
            PluginActionManager.getInstance().appendAction("startTtsForAi", UpStartTtsAction::new);
            PluginActionManager.getInstance().appendAction("stopAsrRecorderForAi", UpStopAsrRecorderAction::new);
            PluginActionManager.getInstance().appendAction("stopNluForAi", UpStopNluAction::new);
            PluginActionManager.getInstance().appendAction("stopTtsForAi", UpStopTtsAction::new);

            // Six callback actions, registered as attach and detach pairs for the recorder, NLU
            // and TTS. The TTS pair is named "attachTtsForAi" and "detachTtsForAi", without the
            // "Player" found in the class names.
            PluginActionManager.getInstance().appendAction("attachAsrRecorderForAi", UpAttachAsrRecorderAction::new);
            PluginActionManager.getInstance().appendAction("detachAsrRecorderForAi", UpDetachAsrRecorderAction::new);
            PluginActionManager.getInstance().appendAction("attachNluForAi", UpAttachNluAction::new);
            PluginActionManager.getInstance().appendAction("detachNluForAi", UpDetachNluAction::new);
            PluginActionManager.getInstance().appendAction("attachTtsForAi", UpAttachTtsPlayerAction::new);
            PluginActionManager.getInstance().appendAction("detachTtsForAi", UpDetachTtsPlayerAction::new);
        }
    }
}
