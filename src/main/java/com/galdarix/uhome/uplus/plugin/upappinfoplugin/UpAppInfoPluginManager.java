/*
 * Registers the app-info plugin's actions and holds the IProvider they all read from. The manager
 * is a lazily created singleton. init runs its body at most once: it sets up logging, installs the
 * default provider and then registers each action's constructor with PluginActionManager under
 * that action's ACTION name. Every action later calls getInstance().getiProvider() for its data,
 * so init must run before any action executes, or getiProvider returns null. The inner
 * AppInfoProvider reads display metrics through the WindowManager, static data from Build, and app
 * configuration from AppUtils, AppProperties and storage.
 */
package com.galdarix.uhome.uplus.plugin.upappinfoplugin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.upbase.util.AppProperties;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.cachemanage.CleanCacheHelper;
import com.galdarix.uhome.uplus.cachemanage.ICleanCacheCallBack;
import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.upappinfoplugin.action.CleanCacheAction;
import com.galdarix.uhome.uplus.plugin.upappinfoplugin.action.GetAppInfoAction;
import com.galdarix.uhome.uplus.plugin.upappinfoplugin.action.GetCacheSizeAction;
import com.galdarix.uhome.uplus.plugin.upappinfoplugin.action.GetGrayModeAction;
import com.galdarix.uhome.uplus.plugin.upappinfoplugin.action.GetPhoneInfoAction;
import com.galdarix.uhome.uplus.plugin.upappinfoplugin.action.SetGrayModeAction;
import com.galdarix.uhome.uplus.plugin.upappinfoplugin.log.UpAppInfoLog;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * describe:UpAppInfo插件管理类
 */

public class UpAppInfoPluginManager implements ManagerInitInterface {
    /**
     * Guards init so that repeated or concurrent calls register the actions and create the
     * provider only once.
     */
    private AtomicBoolean isInit = new AtomicBoolean(false);

    private IProvider iProvider;



    /**
     * Holder idiom: the JVM builds the instance only when getInstance first touches this class,
     * and class initialisation makes that creation thread-safe without locking.
     */
    private static final class Singleton {
        private static final UpAppInfoPluginManager instance = new UpAppInfoPluginManager();
    }

    private UpAppInfoPluginManager() {
    }

    public static UpAppInfoPluginManager getInstance() {
        return Singleton.instance;
    }

    @Override
    public void init() {
        // Only the first caller wins the false-to-true swap; every later call returns without
        // doing anything.
        if (isInit.compareAndSet(false, true)) {
            //初始化log
            UpAppInfoLog.initialize();
            // The provider is installed before the actions are registered, so any action built
            // from the registrations can already find it. This overwrites any provider set through
            // setiProvider before init ran.
            setiProvider(new AppInfoProvider());
            appendAction();
        }
    }

    /**
     * Each registration maps an action name to a constructor reference, so PluginActionManager can
     * build a fresh action object, passing it a PluginPlatform, each time that name is requested.
     */
    private void appendAction() {
        //getAppInfo
        PluginActionManager.getInstance().appendAction(GetAppInfoAction.ACTION, GetAppInfoAction::new);
        //isGrayMode
        PluginActionManager.getInstance().appendAction(GetGrayModeAction.ACTION, GetGrayModeAction::new);
        //getPhoneInfo
        PluginActionManager.getInstance().appendAction(GetPhoneInfoAction.ACTION, GetPhoneInfoAction::new);
        //setGrayMode
        PluginActionManager.getInstance().appendAction(SetGrayModeAction.ACTION, SetGrayModeAction::new);
        //getCacheSize
        PluginActionManager.getInstance().appendAction(GetCacheSizeAction.ACTION, GetCacheSizeAction::new);
        //cleanCache
        PluginActionManager.getInstance().appendAction(CleanCacheAction.ACTION, CleanCacheAction::new);
    }

    public IProvider getiProvider() {
        return iProvider;
    }

    /**
     * Replaces the provider that every action reads on its next call; a provider set after init
     * stays in place because init does nothing more once it has run.
     */
    public void setiProvider(IProvider iProvider) {
        this.iProvider = iProvider;
    }

    /**
     * Default IProvider, created once in init, that answers from the application context, its
     * WindowManager and app-level utilities. It is an inner class, so it also keeps a reference to
     * the manager.
     */
    private class AppInfoProvider implements IProvider {

        private Context context;

        private WindowManager wm;

        {
            // The instance initializer runs before the constructor body, so context and wm are set
            // before any method can be called. Both come from the application context, not from
            // the Activity passed to the methods.
            context = AppContext.getContext();
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            UpAppInfoLog.logger().error("AppInfoProvider#thread=" + Thread.currentThread().getName() + " wm=" + wm + " context=" + context);
        }

        public AppInfoProvider() {
        }


        @Override
        public int getWidthPixels(DisplayMetrics displayMetrics, Activity activity) {
            // getRealMetrics fills the caller's object with the full display size, without
            // subtracting system decorations, and the passed Activity is not used.
            wm.getDefaultDisplay().getRealMetrics(displayMetrics);
            return displayMetrics.widthPixels;
        }

        @Override
        public int getHeightPixels(DisplayMetrics displayMetrics, Activity activity) {
            wm.getDefaultDisplay().getRealMetrics(displayMetrics);
            return displayMetrics.heightPixels;
        }

        @Override
        public String getModel() {
            return Build.MODEL;
        }

        @Override
        public String getAppId() {
            return AppUtils.getAppId();
        }

        @Override
        public String getAppKey() {
            return AppUtils.getAppKey();
        }

        @Override
        public String getClientId() {
            return AppUtils.getClientId();
        }

        @Override
        public String getUserCenterClientId() {
            return AppUtils.getUserCenterClientId();
        }

        @Override
        public String getVersionName() {
            return AppUtils.getVersionName();
        }

        @Override
        public String getUserCenterSecret() {
            return AppUtils.getUserCenterSecret();
        }

        @Override
        public String getUserCenterUrl() {
            return AppUtils.getUserCenterUrl();
        }

        @Override
        public boolean isGrayMode() {
            return AppUtils.isGrayMode();
        }

        @Override
        public boolean getTestMode() {
            // Reads a boolean app property and falls back to false when it is absent.
            return AppProperties.getBoolean("h5-test-mode-enabled", false);
        }

        @Override
        public String getServerEnv() {
            // Returns the type string of the configured server environment; GetAppInfoAction maps
            // this string to a display label.
            return AppUtils.getServerEnv().getType();
        }

        @Override
        public String getBuildVersion() {
            return Build.VERSION.RELEASE;
        }

        @Override
        public long getCacheSize(Activity activity) {
            return CleanCacheHelper.getInstance().getApplicationCacheSize(activity);
        }

        @Override
        public void cleanApplicationCache(Activity activity, boolean isDeleteFile, ICleanCacheCallBack callBack) {
            CleanCacheHelper.getInstance().cleanApplicationCache(activity, isDeleteFile, callBack);
        }

        @Override
        public int getPreview(Context context) throws PackageManager.NameNotFoundException {
            // Reads the ENV_PREVIEW integer from the application's manifest meta-data.
            // Bundle.getInt returns 0 when that key is absent.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("ENV_PREVIEW");
        }

        @Override
        public long getLongVersionCode() {
            return AppUtils.getLongVersionCode();
        }

        @Override
        public long getVersionCode() {
            return AppUtils.getVersionCode();
        }

        @Override
        public boolean isGuestMode() {
            // Reads the guest-mode flag from storage under the key GetAppInfoAction defines, with
            // false as the default.
            return UpStorageInjection.INSTANCE.getStorage().getBooleanValue(GetAppInfoAction.KEY_IS_GUEST_MODE, false);
        }

        @Override
        public int getStatusBarHeight(Activity activity) {
            int statusBarHeight = 0;
            // getIdentifier returns 0 when the system has no such dimension, so the height then
            // stays 0.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
            return statusBarHeight;
        }

        @Override
        public int getNavigationBarHeight(Activity activity) {
            int navigationBarHeight = 0;
            int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                navigationBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
            return navigationBarHeight;
        }

        @Override
        public float getDensityDpi(Activity activity) {
            // Returns the logical density scale, for example 2.75, and not the dpi figure;
            // GetPhoneInfoAction divides pixel sizes by this value.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(displayMetrics);
            return displayMetrics.density;
        }

        @Override
        public boolean osVersionGreaterAndroidPie() {
            // True on API level 28 and above.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
        }
    }
}
