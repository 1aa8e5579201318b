/*
 * Acts as the single point that user-plugin actions use to reach shared services: the user domain,
 * the client id, the scheduler and a file delegate. Building the singleton registers it as the
 * init hook of PluginActionManager. Its init method then registers each user action name with a
 * constructor reference, so the action manager can create the matching action for a request.
 * Actions look up their dependencies through getInstance(), so values set here replace the
 * defaults for every action that reads them afterwards.
 */
package com.galdarix.uhome.uplus.plugin.upuserplugin;

import com.galdarix.uhome.upbase.rx.UpScheduler;
import com.galdarix.uhome.upbase.util.ClientId;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.upuserplugin.action.CreateAddressAction;
import com.galdarix.uhome.uplus.plugin.upuserplugin.action.DeleteAddressAction;
import com.galdarix.uhome.uplus.plugin.upuserplugin.action.EditAddressAction;
import com.galdarix.uhome.uplus.plugin.upuserplugin.action.GetAddressAction;
import com.galdarix.uhome.uplus.plugin.upuserplugin.action.GetLoginStatusAction;
import com.galdarix.uhome.uplus.plugin.upuserplugin.action.GetOauthDataAction;
import com.galdarix.uhome.uplus.plugin.upuserplugin.action.GetUserInfoAction;
import com.galdarix.uhome.uplus.plugin.upuserplugin.action.LogOutAction;
import com.galdarix.uhome.uplus.plugin.upuserplugin.action.RefreshUserAction;
import com.galdarix.uhome.uplus.plugin.upuserplugin.action.UpdateAvatarAction;
import com.galdarix.uhome.uplus.plugin.upuserplugin.action.UpdateOauthDataAction;
import com.galdarix.uhome.uplus.plugin.upuserplugin.action.UpdateUserInfoAction;
import com.galdarix.uhome.uplus.plugin.upuserplugin.delegate.FileDelegate;
import com.galdarix.uhome.uplus.plugin.upuserplugin.delegate.FileDelegateImpl;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpPluginUserManager implements ManagerInitInterface {

    /**
     * Filled lazily from ClientId.getInstance() unless a value was set through setClientId first.
     */
    private ClientId clientId;

    /**
     * Filled lazily from UpUserDomainInjection unless setUpUserDomain injected a value first;
     * every action reads its domain through the getter.
     */
    private UpUserDomain upUserDomain;

    private FileDelegate delegate = new FileDelegateImpl();

    public FileDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(FileDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Registers this manager with PluginActionManager as soon as the singleton is built, so the
     * manager can call init() later without the caller wiring it up.
     */
    private UpPluginUserManager() {
        PluginActionManager.getInstance().setManagerInitInterface(this);
    }

    /**
     * The nested holder class is initialised on the first getInstance() call, and JVM class
     * initialisation builds exactly one instance even when threads race.
     */
    private static final class Singleton {
        private static final UpPluginUserManager INSTANCE = new UpPluginUserManager();
    }

    public static UpPluginUserManager getInstance() {
        return UpPluginUserManager.Singleton.INSTANCE;
    }

    public void setUpUserDomain(UpUserDomain upUserDomain) {
        this.upUserDomain = upUserDomain;
    }

    /**
     * A domain injected through setUpUserDomain takes priority; otherwise one is obtained on the
     * first call and reused on every later call.
     */
    public UpUserDomain getUpUserDomain() {
        if (upUserDomain == null) {
            upUserDomain = UpUserDomainInjection.provideUserDomain();
        }
        return upUserDomain;
    }

    public ClientId getClientId() {
        if (clientId == null) {
            clientId = ClientId.getInstance();
        }
        return clientId;
    }

    public void setClientId(ClientId clientId) {
        this.clientId = clientId;
    }

    /**
     * Not cached: each call asks UpUserDomainInjection for the scheduler again.
     */
    public UpScheduler getScheduler() {
        return UpUserDomainInjection.provideScheduler();
    }

    /**
     * Guards init(): getAndSet returns the old value, so the first call sees false and registers
     * the actions, and every later call sees true and returns at once.
     */
    private final AtomicBoolean hasInit = new AtomicBoolean(false);
    @Override
    public void init() {
        if (hasInit.getAndSet(true)) {
            return;
        }
        // Each entry maps a request action name to a constructor reference that takes a
        // PluginPlatform, not to a shared instance; a duplicate name is handled by
        // PluginActionManager.appendAction.
        PluginActionManager.getInstance().appendAction(GetUserInfoAction.ACTION, GetUserInfoAction::new);
        PluginActionManager.getInstance().appendAction(RefreshUserAction.ACTION, RefreshUserAction::new);
        PluginActionManager.getInstance().appendAction(UpdateUserInfoAction.ACTION, UpdateUserInfoAction::new);
        PluginActionManager.getInstance().appendAction(UpdateOauthDataAction.ACTION, UpdateOauthDataAction::new);
        PluginActionManager.getInstance().appendAction(GetOauthDataAction.ACTION, GetOauthDataAction::new);
        PluginActionManager.getInstance().appendAction(GetLoginStatusAction.ACTION, GetLoginStatusAction::new);
        PluginActionManager.getInstance().appendAction(LogOutAction.ACTION, LogOutAction::new);
        PluginActionManager.getInstance().appendAction(CreateAddressAction.ACTION, CreateAddressAction::new);
        PluginActionManager.getInstance().appendAction(EditAddressAction.ACTION, EditAddressAction::new);
        PluginActionManager.getInstance().appendAction(DeleteAddressAction.ACTION, DeleteAddressAction::new);
        PluginActionManager.getInstance().appendAction(GetAddressAction.ACTION, GetAddressAction::new);
        PluginActionManager.getInstance().appendAction(UpdateAvatarAction.ACTION, UpdateAvatarAction::new);
    }

}
