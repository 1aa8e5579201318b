/*
 * Sets the location plugin up once. The first init call starts logging and registers the location
 * action under its action name with the platform's action manager. It then installs the
 * permission, client and geocode implementations into the LocationManager singleton. Later init
 * calls do nothing.
 */
package com.galdarix.uhome.uplus.plugin.uplocationplugin;

import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.uplocationplugin.action.UpGetLocationInfoAction;
import com.galdarix.uhome.uplus.plugin.uplocationplugin.impl.GeoCodeProviderImpl;
import com.galdarix.uhome.uplus.plugin.uplocationplugin.impl.LocationClientProviderImpl;
import com.galdarix.uhome.uplus.plugin.uplocationplugin.impl.LocationPermissionProviderImpl;
import com.galdarix.uhome.uplus.plugin.uplocationplugin.log.UpLocationLog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 插件提供的管理类
 */
public class UpLocationPluginManager implements ManagerInitInterface {

    /**
     * 单例类，私有构造
     */
    private UpLocationPluginManager() {
    }

    private static final class Singleton {
        private static final UpLocationPluginManager instance = new UpLocationPluginManager();
    }

    /**
     * 单例方法
     *
     * @return 单例对象
     */
    public static UpLocationPluginManager getInstance() {
        return Singleton.instance;
    }

    /**
     * compareAndSet lets exactly one init call run the setup, even when threads race, and the flag
     * is never reset.
     */
    private AtomicBoolean isInit = new AtomicBoolean(false);

    @Override
    public void init() {
        // 保证只初始化一次
        if (isInit.compareAndSet(false, true)) {
            UpLocationLog.initialize();
            // 向基础框架的管理类中注册获取定位的action
            PluginActionManager.getInstance().appendAction(UpGetLocationInfoAction.ACTION, UpGetLocationInfoAction::new);
            // These must be in place before any action reaches LocationManager, which does not
            // check its providers.
            LocationManager.getInstance().setPermissionProvider(new LocationPermissionProviderImpl());
            LocationManager.getInstance().setClientProvider(new LocationClientProviderImpl());
            LocationManager.getInstance().setGeoSearchProvider(new GeoCodeProviderImpl());
        }
    }

}
