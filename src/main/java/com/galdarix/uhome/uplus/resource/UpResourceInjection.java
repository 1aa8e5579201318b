/*
 * A process-wide singleton that builds one UpResourceManager on the first initialize call. It
 * chooses the gray (test) or production database, storage directory and data source from the
 * environment, wires the file, time, connection, download and background delegates, and stores the
 * manager for provideManager. initialize(Context) picks CHINA_GRAY or CHINA from a
 * SharedPreferences flag written by setTestDataConfig; because later calls return early, a changed
 * flag has no effect on an instance that is already initialized. The static preset helpers go
 * through provideManager, which returns null until initialization has finished.
 */
package com.galdarix.uhome.uplus.resource;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.uplus.resource.delegate.connection.ConnectionDelegate;
import com.galdarix.uhome.uplus.resource.delegate.connection.impl.UpConnectionMonitor;
import com.galdarix.uhome.uplus.resource.delegate.database.impl.UpResourceDatabase;
import com.galdarix.uhome.uplus.resource.delegate.download.impl.UpDownloaderDelegate;
import com.galdarix.uhome.uplus.resource.delegate.system.impl.UpResourceFileDelegate;
import com.galdarix.uhome.uplus.resource.delegate.system.impl.UpResourceRunInBackgroundMonitor;
import com.galdarix.uhome.uplus.resource.delegate.system.impl.UpResourceTimeDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.resource.preset.AssetPresetFileLoader;
import com.galdarix.uhome.uplus.resource.preset.LocalPresetFileLoader;
import com.galdarix.uhome.uplus.resource.source.UpResourceDataSourceBase;
import com.galdarix.uhome.uplus.resource.source.oms.UpOmsResDataSource;
import com.galdarix.uhome.uplus.resource.source.seasia.SeAsiaResDataSource;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Dns;

public class UpResourceInjection {

    private static final String PREFS_NAME = "prefs-uplus-resource";
    private static final String RES_ROOT_PATH = "uplus-resource";
    private static final String DATABASE_NAME = "uplus-resource-database2.db";
    /**
     * The test names for the prefs key, directory and database keep gray-mode data apart from
     * production data.
     */
    private static final String PREFS_TEST_DATA = PREFS_NAME + "-test-data-enabled";
    private static final String RES_ROOT_PATH_TEST = "test-" + RES_ROOT_PATH;
    private static final String DIR_PRESET_RES_PKG = "PresetResPkg";
    private static final String DATABASE_NAME_TEST = "test-" + DATABASE_NAME;

    /**
     * Set only at the end of onInit, after the manager is stored, so if onInit throws partway
     * through, a later call runs it again.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Mirrors env.isGrayMode() at initialization, not the stored SharedPreferences flag.
     */
    private final AtomicBoolean testDataEnabled = new AtomicBoolean(false);
    private final AtomicReference<UpResourceManager> resMgrRef = new AtomicReference<>();
    /**
     * Created together with the instance, so provideScheduler works even before initialize.
     */
    private final UpResourceScheduler scheduler = new UpAndroidScheduler();

    private ConnectionDelegate connectionDelegate;
    private UpResourceRunInBackgroundMonitor runInBackgroundMonitor;
    private UpResourceEnv upResourceEnv;
    private boolean isPrivacyAgree ;
    /**
     * Static and independent of initialization; it stays null until setResDownloadGifDelegate is
     * called.
     */
    private static ResDownloadGifDelegate resDownloadGifDelegate;

    public static void initialize(Context avContext, UpResourceEnv env) {
        // Only the context is checked; a null env gets into onInit and throws a
        // NullPointerException at env.isGrayMode().
        if (avContext == null) {
            throw new IllegalArgumentException("The context cannot be NULL. Abort.");
        }
        getInstance().onInit(avContext, env);
    }

    public static void initialize(Context context) {
        // The stored test flag maps to CHINA_GRAY when true and to CHINA otherwise; the Southeast
        // Asia environments are reachable only through the two-argument overload.
        initialize(context, getTestDataConfig(context) ? UpResourceEnv.CHINA_GRAY : UpResourceEnv.CHINA);
    }

    public static UpResourceInjection getInstance() {
        return Singleton.INSTANCE;
    }

    private void onInit(Context avContext, UpResourceEnv env) {
        // Once initialized, later calls return here and ignore the new context and env.
        if (initialized.get()) return;

        // init logger
        UpResourceLog.initialize();

        // set UpResourceEnv
        this.upResourceEnv = env;

        // init flags
        boolean gray = env.isGrayMode();
        // The same gray value selects the database name, the directory name and the data-source
        // mode below.
        testDataEnabled.set(gray);

        // init delegates
        UpResourceFileDelegate fileDelegate = new UpResourceFileDelegate();
        UpResourceTimeDelegate timeDepend = new UpResourceTimeDelegate();
        this.runInBackgroundMonitor = new UpResourceRunInBackgroundMonitor(avContext);
        this.connectionDelegate = new UpConnectionMonitor(avContext);
        // The HTTP DNS comes from the UpCloud singleton and is passed to the downloader.
        Dns httpdns = UpCloud.getInstance().getHttpDns();

        // set HttpClient
        UpDownloaderDelegate httpClientDepend = new UpDownloaderDelegate(avContext, httpdns);

        // init data source
        UpResourceDataSourceBase dpi = env == UpResourceEnv.SE_ASIA || env == UpResourceEnv.SE_ASIA_GRAY ? new SeAsiaResDataSource(gray) : new UpOmsResDataSource(gray);

        // database
        UpResourceDatabase database = new UpResourceDatabase(avContext, gray ? DATABASE_NAME_TEST : DATABASE_NAME);

        // manager
        String appVersion = getAppVersion(avContext);
        // getDir creates the private directory if it is missing; rootPath becomes null only if
        // getDir returns null.
        File rootDir = avContext.getDir(gray ? RES_ROOT_PATH_TEST : RES_ROOT_PATH, Context.MODE_PRIVATE);
        String rootPath = rootDir != null ? rootDir.getAbsolutePath() : null;
        UpResourceManager resMgr = new UpResourceManager(appVersion, rootPath, gray, dpi, database, fileDelegate, timeDepend, connectionDelegate, httpClientDepend, scheduler);

        // The default asset loader reads preset packages from the PresetResPkg assets directory.
        AssetPresetFileLoader loader = new AssetPresetFileLoader(avContext, DIR_PRESET_RES_PKG);
        resMgr.setPresetFileLoader(loader);

        // The version name comes from the app's package info; when it is blank, the settings keep
        // their current value and a warning is logged.
        if (UpResourceHelper.isNotBlank(appVersion)) {
            resMgr.getSettings().setAppVersion(appVersion);
        } else {
            UpResourceLog.logger().warn("Cannot read AppVersion, Please set manually.");
        }

        // provideManager reads this reference, so it returns null until this point.
        resMgrRef.set(resMgr);

        initialized.set(true);
    }

    public UpResourceRunInBackgroundMonitor getRunInBackgroundMonitor() {
        return runInBackgroundMonitor;
    }

    private String getAppVersion(Context avContext) {
        return AppUtils.getVersionName(avContext);
    }

    public static UpResourceManager provideManager() {
        return getInstance().resMgrRef.get();
    }

    public static UpResourceManager.Settings provideSettings() {
        UpResourceManager manager = provideManager();
        // Unlike provideManager, a missing manager here throws instead of returning null.
        if (manager == null) {
            throw new RuntimeException("Please call initialize first.");
        }
        return manager.getSettings();
    }

    public static UpResourceScheduler provideScheduler() {
        return getInstance().scheduler;
    }

    public static boolean isTestDataEnabled() {
        return getInstance().testDataEnabled.get();
    }

    public static boolean setTestDataConfig(Context avContext, boolean enabled) {
        SharedPreferences sp = avContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously and returns whether the write succeeded; the value is read
        // only by initialize(Context).
        return sp.edit().putBoolean(PREFS_TEST_DATA, enabled).commit();
    }

    public static boolean getTestDataConfig(Context avContext) {
        SharedPreferences sp = avContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(PREFS_TEST_DATA, false);
    }

    public static void presetResPkg(Context avContext, UpResourceListCallback callback) {
        presetResPkg(avContext, DIR_PRESET_RES_PKG, callback);
    }

    public static void presetResPkg(Context context, String dir, UpResourceListCallback callback) {
        // Builds a fresh asset loader for the given directory on each call; without
        // initialization, provideManager returns null and this throws.
        provideManager().extractPresetResList(new AssetPresetFileLoader(context, dir), callback);
    }

    public static void presetExternalResPkg(String rootDir, UpResourceListCallback callback) {
        // Reads preset packages from a filesystem directory instead of the app assets.
        provideManager().extractPresetResList(new LocalPresetFileLoader(new UpResourceFileDelegate(), rootDir), callback);
    }

    public static UpResourceResult<UpResourceInfo> syncPresetResPkg(Context avContext, UpResourceType type, String name) {
        // The blocking variant extracts one preset package by type and name from the default asset
        // directory.
        return provideManager().syncExtractPresetResInfo(new AssetPresetFileLoader(avContext, DIR_PRESET_RES_PKG), type, name);
    }

    /**
     * The holder class is initialized lazily and once by the JVM, so getInstance needs no locking.
     */
    private static class Singleton {
        private static final UpResourceInjection INSTANCE = new UpResourceInjection();
    }

    private UpResourceInjection() {}

    public UpResourceEnv getUpResourceEnv() {
        return upResourceEnv;
    }

    public ConnectionDelegate getConnectionDelegate() {
        return this.connectionDelegate;
    }

    public static void setResDownloadGifDelegate(ResDownloadGifDelegate resDownloadGifDelegate) {
        UpResourceInjection.resDownloadGifDelegate = resDownloadGifDelegate;
    }

    public static ResDownloadGifDelegate getResDownloadGifDelegate() {
        return resDownloadGifDelegate;
    }

    public void setPrivacyAgree(boolean isPrivacyAgree) {
        this.isPrivacyAgree = isPrivacyAgree;
    }

    public boolean getPrivacyAgree() {
        return this.isPrivacyAgree;
    }
}
