/*
 * Application class on top of the Quinoxless application base, with startup split by process and
 * by the user's launch privacy consent. attachBaseContext runs first. In the main process it sets
 * up config, crash, storage and trace, records consent in isUserAcceptLaunchPrivacy and makes the
 * Quinoxless agreed flag match it; other processes only get their own WebView data directory.
 * onCreate then registers activity callbacks, pre-initializes through InitHelper and calls
 * checkPrivacy. checkPrivacy runs full initialization at once when consent exists; otherwise that
 * initialization runs in onMPaaSFrameworkInitFinished, which then notifies the privacy module's
 * init callback.
 */
package com.galdarix.uhome.sybird.application;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.webkit.WebView;

import androidx.emoji2.text.EmojiCompatInitializer;
import androidx.lifecycle.ProcessLifecycleInitializer;

import com.alipay.mobile.framework.quinoxless.QuinoxlessApplicationLike;
import com.alipay.mobile.framework.quinoxless.QuinoxlessPrivacyUtil;
import com.alipay.mobile.nebulaappproxy.api.config.H5PresetDefaultConfig;
import com.galdarix.uhome.nebula.base.UpUcCustomPathProvider;
import com.galdarix.uhome.sybird.application.shieldpage.ShieldComponent;
import com.galdarix.uhome.sybird.baseInit.UPInitKitInjection;
import com.galdarix.uhome.sybird.features.privacy.SynUpPrivacyLoadingViewProvider;
import com.galdarix.uhome.sybird.hook.MpaasBugFixUtil;
import com.galdarix.uhome.sybird.main.MainActivity;
import com.galdarix.uhome.sybird.main.R;
import com.galdarix.uhome.sybird.utils.WebViewCompat;
import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.upgrowingiotrace.impl.GrowingIOChannel;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;
import com.galdarix.uhome.uplus.uptrace.UpTraceInjection;
import com.galdarix.uhome.uplus.util.ActivityLifecycle;
import com.galdarix.uhome.uplus.util.SuCheck;
import com.galdarix.uhome.upprivacy.init.InitCallBack;
import com.galdarix.uhome.upprivacy.privacy.PrivacyManager;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BirdApplication extends QuinoxlessApplicationLike {

    private static final String TAG = "BirdApplication";
    /**
     * Written only in the main process in attachBaseContext, so it stays false elsewhere and the
     * late init path in onMPaaSFrameworkInitFinished runs there.
     */
    private boolean isUserAcceptLaunchPrivacy = false;

    @Override
    public void onCreate() {
        super.onCreate();

        // Processes other than the main one get nothing beyond the base onCreate.
        if (isMainProcess()) {
            BirdApplication$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_info(TAG, "========onCreate=========");
            initAndroidXStartUp();
            initEventTraceChannel();
            //统一在application onCreate中注册
            initFirstNeed();
            registerActivityLifecycleCallbacks();
            AppContext.initContext(this);

            InitHelper.preInit(getApplication());
            checkPrivacy();
        }
    }

    /**
     * Runs the ProcessLifecycle and EmojiCompat initializers directly on the application context;
     * the emoji result is only logged, so a false return does not stop startup.
     */
    private void initAndroidXStartUp() {
        ProcessLifecycleInitializer processLifecycleInitializer = new ProcessLifecycleInitializer();
        processLifecycleInitializer.create(getApplicationContext());

        EmojiCompatInitializer emojiCompatInitializer = new EmojiCompatInitializer();
        boolean emojiInitResult = emojiCompatInitializer.create(getApplicationContext());
        BirdApplication$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_info(TAG, "initAndroidXStartUp emoji result is " + emojiInitResult);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Called before the process branch, but it checks for the main process itself, so other
        // processes skip it too.
        initializeUpCrash();
        if (isMainProcess()) {
            // Read before the trace setup below, which is told about prior consent.
            isUserAcceptLaunchPrivacy = PrivacyManager.getInstance().isUserAcceptLaunchPrivacy(this);
            initUpStorage();
            PrivacyManager.getInstance().syncGuestState(this);
            // Reset to false on every attach; onMPaaSFrameworkInitFinished sets it to true once
            // the framework reports it is ready.
            MpaasBugFixUtil.isMpaasInited.set(false);
            initializeUpTrace(isUserAcceptLaunchPrivacy);
            presetUcPath();
            boolean userAgreed = QuinoxlessPrivacyUtil.isUserAgreed(this);
            BirdApplication$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_info(TAG, "attach upPri = " + isUserAcceptLaunchPrivacy + ", mpPri = " + userAgreed);
            // The app's own consent record wins. For example, upPri = true with mpPri = false sets
            // the Quinoxless state to agreed, and the reverse clears it.
            if (isUserAcceptLaunchPrivacy != userAgreed) {
                QuinoxlessPrivacyUtil.setUserAgreedState(this, isUserAcceptLaunchPrivacy);
            }
        } else {
            // On API 28 and later, WebView data directories cannot be shared between processes, so
            // each non-main process uses its process name as the suffix.
            setDataDirectorySuffix();
        }
    }

    /**
     * Android calls activity lifecycle callbacks in registration order: ActivityLifecycle first,
     * then ShieldComponent, then LifecycleCallback.
     */
    private void registerActivityLifecycleCallbacks() {
        registerActivityLifecycleCallbacks(ActivityLifecycle.getInstance());
        ActivityLifecycle.getInstance().setMainActivityClass(MainActivity.class);
        registerActivityLifecycleCallbacks(new ShieldComponent(this));
        registerActivityLifecycleCallbacks(new LifecycleCallback());
    }

    private void checkPrivacy() {
        // Consent is read from PrivacyManager here. When the field set in attachBaseContext is
        // also true, onMPaaSFrameworkInitFinished returns early, so this is the only call to
        // InitHelper.init.
        if (PrivacyManager.getInstance().isUserAcceptLaunchPrivacy(getApplicationContext())) {
            InitHelper.init(getApplication());
            MpaasBugFixUtil.isAppInited.set(true);
            suCheck();
            initPreView();
        } else {
            WebViewCompat.llvmGlnextFix(getApplication());
            // The callback only logs and sends the Quinoxless agreed broadcast; it runs no init
            // itself.
            PrivacyManager.getInstance().setPrivacyCallBack(() -> {
                BirdApplication$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "receive user agree privacy");
                QuinoxlessPrivacyUtil.sendPrivacyAgreedBroadcast(BirdApplication.this);
            });
        }
        // Set in both branches, after the consent decision.
        PrivacyManager.getInstance().setLoadingViewProvider(new SynUpPrivacyLoadingViewProvider());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        BirdApplication$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_info(TAG, "onConfigurationChanged newConfig = " + newConfig);
        // Called before super so that a non-default font scale is reset (see getResources) before
        // the base class handles the change.
        Resources res = getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onMPaaSFrameworkInitFinished() {
        BirdApplication$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "onMPaaSFrameworkInitFinished launching accept = " + isUserAcceptLaunchPrivacy);
        if (isMainProcess()) {
            MpaasBugFixUtil.isMpaasInited.set(true);
        }
        // With launch consent, checkPrivacy already ran InitHelper.init and set isAppInited in
        // onCreate, so nothing more is done here.
        if (isUserAcceptLaunchPrivacy) {
            return;
        }
        // Late path without launch consent: preview flag, full init, app-inited flag (main process
        // only), then the privacy init callback.
        initPreView();
        InitHelper.init(getApplication());
        if (isMainProcess()) {
            MpaasBugFixUtil.isAppInited.set(true);
        }
        notifyPrivacyInitComplete();
    }

    private void notifyPrivacyInitComplete() {
        BirdApplication$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "notify init complete");
        InitCallBack initCallBack = PrivacyManager.getInstance().getInitCallBack();
        // A missing callback is only logged as a warning; nothing retries the notification.
        if (initCallBack != null) {
            initCallBack.initComplete();
        } else {
            BirdApplication$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_warn(TAG, "notify init complete callback is null!");
        }
    }

    private void initPreView() {
        if (!isMainProcess()) {
            return;
        }
        try {
            ApplicationInfo info = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt returns 0 for an absent key, so only an explicit ENV_PREVIEW of 1
            // stores true; 0 or no key stores false.
            int isPreviewEnv = info.metaData.getInt("ENV_PREVIEW");
            BirdApplication$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_info(TAG, "getPreViewEnv value: " + isPreviewEnv);
            boolean isPreviewEnvBool = 1 == isPreviewEnv;
            UpStorageInjection.INSTANCE.getStorage().putBooleanValue("isPreViewEnv", isPreviewEnvBool);
        } catch (PackageManager.NameNotFoundException e) {
            BirdApplication$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error(TAG, "getPreViewEnv err: " + e.getMessage());
            // 兼容，如果拿不到value，默认是正式环境
            UpStorageInjection.INSTANCE.getStorage().putBooleanValue("isPreViewEnv", false);
        }
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Any scale other than 1, such as a system font size of 1.15, triggers an update with a
        // default Configuration whose fontScale is 1. Text then renders at normal size whatever
        // the system setting.
        if (res.getConfiguration().fontScale != 1) {// 非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();// 设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    /**
     * Seeds two H5 switch defaults into H5PresetDefaultConfig.mSwitchMap, a JSON option string and
     * a YES flag; onCreate does this before InitHelper runs.
     */
    private void initFirstNeed() {
        H5PresetDefaultConfig.mSwitchMap.put("h5_ucCommonSetupConfig", "{\"OPTION_VIDEO_HARDWARE_ACCELERATED\":\"true\"}");
        H5PresetDefaultConfig.mSwitchMap.put("mp_h5_uc_not_pre_create_webview", "YES");
    }

    public void suCheck() {
        Observable
                .create((ObservableOnSubscribe<Boolean>) emitter -> {
                    // True only if SuCheck has no earlier check recorded and su is available. A
                    // device that was already checked yields false, so no toast is shown again.
                    boolean canSu = !SuCheck.isSuChecked() && SuCheck.isSuEnable();
                    emitter.onNext(canSu);
                    emitter.onComplete();
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(isSuEnable -> {
                    if (isSuEnable) {
                        BirdApplication$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_warn(TAG, "设备已经root");
                        new MToast(this, R.string.toast_system_is_not_safe);
                    }
                }, throwable -> BirdApplication$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_error(TAG, "检查root失败=" + throwable));
    }

    private void initializeUpCrash() {
        if (isMainProcess()) {
            UpConfigManager.getInstance().init(this);
            UPInitKitInjection.getInstance().initUpCrash(getApplication());
        }
    }

    private void initializeUpTrace(boolean isUserAcceptLaunchPrivacy) {
        try {
            // The agreement flag must be set before initUpTrace runs. Any exception is printed and
            // swallowed so that attachBaseContext goes on.
            if (isUserAcceptLaunchPrivacy) {
                UpTraceInjection.getInstance().setPrivacyAgree(true);
            }
            UPInitKitInjection.getInstance().initUpTrace(getApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initEventTraceChannel() {
        UpEventTrace.setTraceChannel(new GrowingIOChannel());
    }

    private void initUpStorage() {
        try {
            // Any exception is printed and swallowed, so attachBaseContext continues even if
            // storage setup fails.
            UPInitKitInjection.getInstance().initUPStorage(getApplication());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void presetUcPath() {
        UpUcCustomPathProvider.setPresetProviderMapOnAndroid5();
        // Below API 23 it also presets h5_ucMainDeleteOldCore to "no".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            H5PresetDefaultConfig.mSwitchMap.put("h5_ucMainDeleteOldCore", "no");
        }
    }

    private void setDataDirectorySuffix() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WebView.setDataDirectorySuffix(getProcessName());
        }
    }
}
