package com.galdarix.uhome.sybird.application.init;

import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.sybird.baseInit.UPInitKitInjection;
import com.galdarix.uhome.sybird.main.MainActivity;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplog.UpLoggerInjection;
import com.galdarix.uhome.uplus.cachemanage.CacheManageUtil;
import com.galdarix.uhome.uplus.cachemanage.CleanCacheHelper;
import com.galdarix.uhome.uplus.cachemanage.ICleanCacheCallBack;
import com.galdarix.uhome.uplus.cachemanage.ICleanCacheManager;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.UpResourceResultCallback;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uppush.Settings;

import java.io.File;

/**
 * UPlusKit 初始化及相关配置
 */
public class UpKitInit implements IUpInit {

    /**
     * Tag prefixed to this class's lifecycle debug lines.
     */
    private static final String TAG = "UpKitInit";
    /**
     * Shared between the two phases so that the lazy kit init receives the same settings as the
     * pre-init; it is null until preInit runs.
     */
    private InitKitParam param;

    @Override
    public void preInit(Application application) {
        param = new InitKitParam();
        // 10 * 60 * 1000 = 600,000 ms, a ten-minute resource update interval; gray mode passes -1
        // instead.
        param.setUpResourceUpdateInterval(AppUtils.isGrayMode() ? -1 : 10 * 60 * 1000);

        // The platform pre-init receives the environment mapped from the current server setting
        // and the param built above.
        UPInitKitInjection.getInstance().preInitUPlusKitWithPlatform(application, getKitEnvironment(), param);
        observeAppLifecycle();
        // The cache cleaner is registered before initLog sets the log size limit; neither step
        // depends on the other's result here.
        initUpResourceCache();
        initLog();
    }

    @Override
    public void initialize(Application application) {
        // If initialize runs without preInit, a fresh param without the update interval is used.
        if (param == null) {
            param = new InitKitParam();
        }

        UPInitKitInjection.getInstance().lazyInitUPlusKitWithPlatform(application, getKitEnvironment(), param);
        setupPush();
    }

    /**
     * Maps AppUtils' server environment to the kit's environment one-to-one; any value outside the
     * four listed cases becomes UNKNOWN.
     */
    private UPlusKitEnvironment getKitEnvironment() {
        UPlusKitEnvironment environment;
        switch (AppUtils.getServerEnv()) {
            case EV_SC:
                environment = UPlusKitEnvironment.SC;
                break;
            case EV_LT:
                environment = UPlusKitEnvironment.LT;
                break;
            case EV_YS:
                environment = UPlusKitEnvironment.YS;
                break;
            case EV_YZ:
                environment = UPlusKitEnvironment.YZ;
                break;
            default:
                environment = UPlusKitEnvironment.UNKNOWN;
                break;
        }
        return environment;
    }

    private void setupPush() {
        // Push settings get the main Activity class and a fixed VDN main-page URL, the two targets
        // for push-opened pages.
        Settings.getInstance().setMainActivityClass(MainActivity.class);
        Settings.getInstance().setMainActivityVDNUrl("http://uplus.galdarix.com/sybird/main.html");
    }


    private void initLog() {
        // 200 * 1024 * 1024 = 209,715,200 bytes, a 200 MB cap on total log size.
        UpLoggerInjection.provideManager().getUpLogSettings().setTotalLogSize(200 * 1024 * 1024);
    }

    /**
     * Registers a cache manager with CleanCacheHelper whose size and clean operations both target
     * the resource manager's local data.
     */
    private void initUpResourceCache() {
        CleanCacheHelper.getInstance().registerCacheManager(new ICleanCacheManager() {
            @Override
            public long getCacheFileSize() {
                String apiCloudPath = UpResourceInjection.provideManager()
                        .getPathByType(UpResourceType.API_CLOUD);
                // Drops the last path segment to measure the parent folder, e.g. "/a/res/apicloud"
                // becomes "/a/res".
                String filePath = apiCloudPath.substring(0, apiCloudPath.lastIndexOf('/'));
                return CacheManageUtil.getFolderSize(new File(filePath));
            }

            @Override
            public void cleanCacheFile(ICleanCacheCallBack callBack) {
                Log.logger().info("cleanCache begin");
                // The null first argument is passed straight to cleanLocalData. The callback calls
                // onCleanCacheFinish whatever the result, so the caller is notified after a failed
                // clean as well.
                UpResourceInjection.provideManager().cleanLocalData(
                        null,
                        new UpResourceResultCallback<Void>() {
                            @Override
                            public void onResult(UpResourceResult<Void> result) {
                                Log.logger().warn("UpResource clean result :" + result);
                                callBack.onCleanCacheFinish();
                            }
                        });
            }
        });
    }


    private void observeAppLifecycle() {
        // ProcessLifecycleOwner reports the whole app: ON_CREATE once, ON_START and ON_RESUME when
        // the first activity reaches those states, and ON_PAUSE and ON_STOP shortly after the last
        // activity leaves them.
        ProcessLifecycleOwner.get().getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (Lifecycle.Event.ON_CREATE == event) {
                // The proxy method is called directly, so these lines follow LogSysTool's routing
                // rather than going straight to logcat.
                UpKitInitLancet.debugLog(TAG, "observeAppLifecycle: app onCreate");
            }

            if (Lifecycle.Event.ON_START == event) {
                UpKitInitLancet.debugLog(TAG, "UpMainLifecycle: app onStart");
                // Each return to the foreground asks the user domain to check whether the token
                // needs refreshing.
                UpUserDomainInjection.provideUserDomain().applicationWillEnterForegroundCheckRefreshToken();
            }

            if (Lifecycle.Event.ON_RESUME == event) {
                UpKitInitLancet.debugLog(TAG, "observeAppLifecycle: app onResume");
            }

            if (Lifecycle.Event.ON_PAUSE == event) {
                UpKitInitLancet.debugLog(TAG, "observeAppLifecycle: app onPause");
            }

            if (Lifecycle.Event.ON_STOP == event) {
                UpKitInitLancet.debugLog(TAG, "UpMainLifecycle: app onStop");
            }
        });
    }
}
