/*
 * Singleton that initialises the sign-request plugin once. It starts logging, installs
 * UpSignRequestImpl as the SignRequestManager provider, and registers three action factories with
 * PluginActionManager under their ACTION names. It also hands out one shared UpHttpPlugin.
 */
package com.galdarix.uhome.uplus.plugin.upsignrequestplugin;

import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.action.UpDynamicSignRequestAction;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.action.UpGetSpecialSignRequestAction;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.action.UpSignRequestAction;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.impl.UpSignRequestImpl;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.log.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpSignRequestPluginManager implements ManagerInitInterface {

    private UpHttpPlugin httpPlugin;
    /**
     * compareAndSet in init means repeated or concurrent init calls run the setup only once.
     */
    private AtomicBoolean isInit = new AtomicBoolean(false);

    private UpSignRequestPluginManager() {
    }

    /**
     * Holder class: the instance is created on the first getInstance call, under the JVM's class
     * initialisation lock.
     */
    private static final class Singleton {
        private static final UpSignRequestPluginManager instance = new UpSignRequestPluginManager();
    }

    public static UpSignRequestPluginManager getInstance() {
        return Singleton.instance;
    }

    /**
     * Created on first use and reused afterwards, so signed requests share the one plugin and its
     * HTTP DNS setting.
     */
    public UpHttpPlugin getHttpPlugin() {
        if (httpPlugin == null) {
            httpPlugin = new UpHttpPlugin();
        }
        return httpPlugin;
    }


    @Override
    public void init() {
        if (isInit.compareAndSet(false, true)) {

            Log.initialize();
            SignRequestManager.getInstance().setSignRequestProvider(new UpSignRequestImpl());

            // Constructor references serve as factories that take the PluginPlatform.
            PluginActionManager.getInstance().appendAction(UpSignRequestAction.ACTION, UpSignRequestAction::new);
            PluginActionManager.getInstance().appendAction(UpDynamicSignRequestAction.ACTION, UpDynamicSignRequestAction::new);
            PluginActionManager.getInstance().appendAction(UpGetSpecialSignRequestAction.ACTION, UpGetSpecialSignRequestAction::new);

        }
    }
}
