/*
 * Sets up the Alipay plugin once per process. The first init call starts logging, hands
 * AliPayManager its PayTask provider and registers the order action's factory under its action
 * name. This must happen before any order action runs, since AliPayManager has no provider until
 * then. The instance is a lazily created holder-class singleton.
 */
package com.galdarix.uhome.uplus.plugin.upalipayplugin;

import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.upalipayplugin.action.UpAliPayOrderAction;
import com.galdarix.uhome.uplus.plugin.upalipayplugin.impl.UpAliPayImpl;
import com.galdarix.uhome.uplus.plugin.upalipayplugin.log.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpAliPayPluginManager implements ManagerInitInterface {

    private AtomicBoolean isInit = new AtomicBoolean(false);

    private UpAliPayPluginManager() {

    }

    public static UpAliPayPluginManager getInstance() {
        return Singleton.instance;
    }


    @Override
    public void init() {
        // compareAndSet lets only the first caller across threads run the setup; later calls do
        // nothing, so the action is never registered twice.
        if (isInit.compareAndSet(false, true)) {
            Log.initialize();
            AliPayManager.getInstance().setAliPayProvider(new UpAliPayImpl());
            PluginActionManager.getInstance().appendAction(UpAliPayOrderAction.ACTION, UpAliPayOrderAction::new);
        }
    }

    private static final class Singleton {
        private static final UpAliPayPluginManager instance = new UpAliPayPluginManager();
    }

}
