/*
 * Starts the permission plugin once per process. The first init call sets up the plugin logger,
 * registers five action names with PluginActionManager, and installs PermissionProviderImpl as the
 * permission provider. The provider is kept on the singleton so it can be read and replaced
 * through the getter and setter.
 */
package com.galdarix.uhome.uplus.plugin.uppermissionplugin;

import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.uppermissionplugin.action.UpOpenSystemPermissionAction;
import com.galdarix.uhome.uplus.plugin.uppermissionplugin.action.UpQueryPermission;
import com.galdarix.uhome.uplus.plugin.uppermissionplugin.action.UpQuerySystemPermissionAction;
import com.galdarix.uhome.uplus.plugin.uppermissionplugin.action.UpRequestPermission;
import com.galdarix.uhome.uplus.plugin.uppermissionplugin.action.UpRequestPermissionOld;
import com.galdarix.uhome.uplus.plugin.uppermissionplugin.impl.PermissionProviderImpl;
import com.galdarix.uhome.uplus.plugin.uppermissionplugin.log.UpPermissionPluginLog;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpPermissionPluginManager implements ManagerInitInterface {
    /**
     * Package-private, and null until init runs or the setter is called.
     */
    PermissionProvider permissionProvider;

    private UpPermissionPluginManager() {
    }

    private static final class Singleton {
        private static final UpPermissionPluginManager instance = new UpPermissionPluginManager();
    }

    /**
     * Guards init so that its body runs once even when calls overlap.
     */
    private AtomicBoolean isInit = new AtomicBoolean(false);

    public PermissionProvider getPermissionProvider() {
        return permissionProvider;
    }

    /**
     * A provider set before the first init is overwritten when init installs
     * PermissionProviderImpl. A provider set afterwards stays in place.
     */
    public void setPermissionProvider(PermissionProvider permissionProvider) {
        this.permissionProvider = permissionProvider;
    }

    public static UpPermissionPluginManager getInstance() {
        return UpPermissionPluginManager.Singleton.instance;
    }

    @Override
    public void init() {
        // Setup runs only for the call that wins the switch from false to true. Later calls return
        // without touching the provider, so a replacement set through the setter survives them.
        if (isInit.compareAndSet(false, true)) {
            UpPermissionPluginLog.initialize();
            // 查询权限列表
            PluginActionManager.getInstance().appendAction("queryPermissionForPlugin", UpQueryPermission::new);
            // 请求权限
            PluginActionManager.getInstance().appendAction("requestPermissionForPlugin", UpRequestPermission::new);
            // 请求权限旧版本
            PluginActionManager.getInstance().appendAction("requestPermissionOldForPlugin", UpRequestPermissionOld::new);
            // 开启系统权限
            PluginActionManager.getInstance().appendAction("openSystemPermissionForPlugin", UpOpenSystemPermissionAction::new);
            // 查询系统权限
            PluginActionManager.getInstance().appendAction("querySystemPermissionForPlugin", UpQuerySystemPermissionAction::new);
            // 设置默认的权限实现类
            setPermissionProvider(new PermissionProviderImpl());
        }
    }
}
