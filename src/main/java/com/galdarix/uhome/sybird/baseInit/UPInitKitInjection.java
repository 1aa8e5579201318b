/*
 * Process-wide singleton that runs the app's base SDK setup in named steps.
 * preInitUPlusKitWithPlatform runs a fixed ordered list of step names through a UPConfigOperator,
 * and lazyInitUPlusKitWithPlatform runs the steps that need privacy consent. Each of these runs
 * only on its first call, guarded by its own AtomicBoolean. Both share the single operator, which
 * whichever runs first creates. initUpCrash, initUpTrace and initUPStorage are separate entry
 * points that read the package type and the "UPM" config directly.
 */
package com.galdarix.uhome.sybird.baseInit;

import android.app.Application;
import android.text.TextUtils;

import com.galdarix.uhome.crash.monitor.config.UpCrashManager;
import com.galdarix.uhome.sybird.baseInit.config.UPConfigOperator;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitManager;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.entity.UPMConfig;
import com.galdarix.uhome.uplus.kit.upluskit.helper.InitUtils;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.uplus.uptrace.UpTraceInjection;
import com.galdarix.uhome.uplus.uptrace.constant.UpTraceEnv;
import com.galdarix.uhome.upprivacy.privacy.PrivacyManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * sybird 基础初始化中心，包含各层初始化能力
 */
public class UPInitKitInjection {
    /**
     * Created lazily by newOperatorIfNull from the first caller's context and environment.
     * Environments passed on later calls do not replace it.
     */
    private UPConfigOperator configCreator;
    /**
     * One-shot guard for preInit. It flips to true before the steps run, so a failed run is not
     * retried.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    private final AtomicBoolean lazyInitialized = new AtomicBoolean(false);
    /**
     * Records that "config_push" already ran in preInit, so lazyInit does not run it a second
     * time.
     */
    private final AtomicBoolean isPrivacyModuleInitialized = new AtomicBoolean(false);

    private UPInitKitInjection() {
    }

    /**
     * The holder class is loaded on the first call, which gives lazy creation that is thread-safe
     * through JVM class initialization.
     */
    public static UPInitKitInjection getInstance() {
        return UPInitKitInjection.Singleton.INSTANCE;
    }

    /**
     * Returns early for a null context or a debug app. Otherwise it takes the app id and package
     * type, maps the package type "test" to "shengchan" and anything else to "yanshou", and starts
     * crash reporting with region "China".
     */
    public void initUpCrash(final Application context) {
        // 注意： debug环境不会执行初始化UpCrash的逻辑
        if (context == null ||
                InitUtils.isDebugApp(context)) {
            android.util.Log.i("UpCrash", "注意: Debug app不会初始化UpCrash.");
            return;
        }
        String appId = InitUtils.getAppId(context);
        String packageType = InitUtils.getPackageType(context);
        String environment = "test".equals(packageType) ? "shengchan" : "yanshou";

        UPMConfig upmConfig = UpConfigManager.getInstance().optConfigData("UPM", UPMConfig.class);
        String upmAppId = "";
        // A missing UPM config or an empty UPM app id only logs an error. Crash reporting still
        // starts, with upmAppId "".
        if (upmConfig == null || TextUtils.isEmpty(upmConfig.getUpmAppId())) {
            android.util.Log.e("UpCrash", "upConfigManager optConfigData crashConfig  is null");
        } else {
            upmAppId = upmConfig.getUpmAppId();
        }

        android.util.Log.i("UpCrash", "initializeUpCrash, appId = " + appId + ", upmAppId = " + upmAppId + ", packageType:" + packageType);
        UpCrashManager.INSTANCE.initCrashReportManager(context, appId, upmAppId, "China", environment);

    }

    public void initUpTrace(Application context) {
        // Starts at SC and switches to YS for any package type other than "test". A null package
        // type also yields YS, because "test".equals(null) is false.
        UpTraceEnv upTraceEnv = UpTraceEnv.SC;
        String packageType = InitUtils.getPackageType(context);

        android.util.Log.i("UpTrace", "initUpTrace, packageType:" + packageType);
        if (!"test".equals(packageType)) {
            upTraceEnv = UpTraceEnv.YS;
        }

        // The UPM app id falls back to "" when the config or its id is missing, as in initUpCrash.
        UPMConfig upmConfig = UpConfigManager.getInstance().optConfigData("UPM", UPMConfig.class);
        String upmAppId = "";
        if (upmConfig == null || TextUtils.isEmpty(upmConfig.getUpmAppId())) {
            android.util.Log.w("UpTrace", "upConfigManager optConfigData upmConfig  is null");
        } else {
            upmAppId = upmConfig.getUpmAppId();
        }

        UpTraceInjection.initialize(context, InitUtils.getAppKey(context), InitUtils.getAppId(context), upmAppId, upTraceEnv);
        // Data collection is turned off right after initialization.
        UpTraceInjection.provideManager().disableDataCollect();

    }

    public void initUPStorage(final Application context) {
        // Every caller shares the one fixed storage name.
        UpStorageInjection.INSTANCE.initialize(context, "_SYBIRD_APP_COMMON_STORAGE_");
    }

    /**
     * A null context throws. Only the first call does the work; later calls return silently, even
     * with different environment or params.
     */
    public void preInitUPlusKitWithPlatform(final Application context, final UPlusKitEnvironment environment, final InitKitParam platformParams) {
        if (context == null) {
            throw new IllegalArgumentException("The context cannot be NULL. Abort.");
        }
        // init can be only executed at one time
        if (initialized.compareAndSet(false, true)) {
            android.util.Log.i("SYNInitKitInjection", "SYNInit Init start");
            newOperatorIfNull(context, environment);
            preInit(environment, platformParams, context);
        }
    }

    public void lazyInitUPlusKitWithPlatform(final Application context, final UPlusKitEnvironment environment, final InitKitParam platformParams) {
        if (context == null) {
            throw new IllegalArgumentException("The context cannot be NULL. Abort.");
        }
        // init can be only executed at one time
        if (lazyInitialized.compareAndSet(false, true)) {
            // Creates the operator if preInit has not created it yet, so the lazy steps can run
            // first.
            newOperatorIfNull(context, environment);
            lazyInit(environment, platformParams);
        }
    }

    /**
     * The step names run in this order, log first and "config_finish" last. "config_push" runs
     * only if the user has accepted the launch privacy prompt; otherwise it waits for lazyInit.
     */
    private void preInit(final UPlusKitEnvironment environment, final InitKitParam platformParams, Application context) {
        configCreator.execute("config_log", environment, platformParams);
        configCreator.execute("config_crash_upload", environment, platformParams);
        configCreator.execute("config_storage", environment, platformParams);
        configCreator.execute("config_cloud", environment, platformParams);
        configCreator.execute("config_event_trace", environment, platformParams);
        configCreator.execute("config_user_domain", environment, platformParams);
        configCreator.execute("config_resource", environment, platformParams);
        configCreator.execute("config_vdn", environment, platformParams);
        configCreator.execute("config_page_trace", environment, platformParams);
        // 隐私协议同意之后，再初始化
        boolean userAcceptLaunchPrivacy = PrivacyManager.getInstance().isUserAcceptLaunchPrivacy(context);
        // Setting the flag here is what stops lazyInit from running push again.
        if (userAcceptLaunchPrivacy) {
            configCreator.execute("config_push", environment, platformParams);
            isPrivacyModuleInitialized.set(true);
        }
        configCreator.execute("config_upgrade", environment, platformParams);
        configCreator.execute("upluskit_common_config", environment, platformParams);
        configCreator.execute("config_finish", environment, platformParams);
    }

    private void lazyInit(final UPlusKitEnvironment environment, final InitKitParam platformParams) {
        // When preInit skipped push because privacy was not yet accepted, push runs here before
        // the privacy-agree step.
        if (!isPrivacyModuleInitialized.get()) {
            configCreator.execute("config_push", environment, platformParams);
        }
        configCreator.execute("upluskit_privacy_agree_config", environment, platformParams);
    }

    private void newOperatorIfNull(Application context, final UPlusKitEnvironment environment) {
        // Only the first call builds the UPlusKitManager and the operator, so both keep the first
        // context and environment.
        if (configCreator == null) {
            UPlusKitManager kitManager = new UPlusKitManager(context, environment);
            configCreator = new UPConfigOperator(context, kitManager);
        }
    }

    private static class Singleton {
        private static final UPInitKitInjection INSTANCE = new UPInitKitInjection();
    }
}
