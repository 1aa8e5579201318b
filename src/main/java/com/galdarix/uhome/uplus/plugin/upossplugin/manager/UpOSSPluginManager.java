/*
 * Starts the OSS plugin once per process. The first init call sets up the plugin logger and then
 * registers four action names with PluginActionManager, each bound to a constructor reference for
 * its action class.
 */
package com.galdarix.uhome.uplus.plugin.upossplugin.manager;

import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.upossplugin.action.UpDeleteFilesAction;
import com.galdarix.uhome.uplus.plugin.upossplugin.action.UpDownloadFilesAction;
import com.galdarix.uhome.uplus.plugin.upossplugin.action.UpInitOSSAction;
import com.galdarix.uhome.uplus.plugin.upossplugin.action.UpUploadFilesAction;
import com.galdarix.uhome.uplus.plugin.upossplugin.log.UpOSSPluginLog;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpOSSPluginManager implements ManagerInitInterface {

    private UpOSSPluginManager() {
    }

    private final AtomicBoolean isInit = new AtomicBoolean(false);

    private static final class Singleton {
        private static final UpOSSPluginManager instance = new UpOSSPluginManager();
    }

    public static UpOSSPluginManager getInstance() {
        return UpOSSPluginManager.Singleton.instance;
    }

    @Override
    public void init() {
        // Only the call that flips the flag from false to true does the setup. Later or concurrent
        // calls do nothing, so the actions are never registered twice.
        if (isInit.compareAndSet(false, true)) {
            UpOSSPluginLog.initialize();


            // The logger is swapped before any action is registered.
            PluginActionManager.getInstance().appendAction("initOSS", UpInitOSSAction::new);

            PluginActionManager.getInstance().appendAction("uploadFilesByOSS", UpUploadFilesAction::new);

            PluginActionManager.getInstance().appendAction("downloadFilesByOSS", UpDownloadFilesAction::new);

            PluginActionManager.getInstance().appendAction("deleteFilesByOSS", UpDeleteFilesAction::new);

        }
    }
}
