/*
 * Process-wide holder of the single UpUserFoundation. initialize picks data sources by
 * environment, wires the cache, scheduler and clock, applies settings, and keeps the ApiServer
 * tokens in step with login actions. provideUserDomain returns that same instance, or null until
 * initialize has finished. The scheduler constant is usable before initialization, and the
 * South-East Asia config delegate is a separate static set on its own.
 */
package com.galdarix.uhome.uplus.foundation;

import android.content.Context;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.rx.UpScheduler;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.uplus.foundation.cache.impl.UpUserDomainCacheImpl;
import com.galdarix.uhome.uplus.foundation.delegate.cache.impl.UpUserDomainCacheDelegate;
import com.galdarix.uhome.uplus.foundation.delegate.time.impl.UpUserDomainTimeDelegate;
import com.galdarix.uhome.uplus.foundation.source.DeviceDataSource;
import com.galdarix.uhome.uplus.foundation.source.FamilyDataSource;
import com.galdarix.uhome.uplus.foundation.source.UserDataSource;
import com.galdarix.uhome.uplus.foundation.source.remote.RemoteDeviceDataSource;
import com.galdarix.uhome.uplus.foundation.source.remote.RemoteFamilyDataSource;
import com.galdarix.uhome.uplus.foundation.source.remote.RemoteUserDataSource;
import com.galdarix.uhome.uplus.foundation.source.seasia.SeAsiaConfigDelegate;
import com.galdarix.uhome.uplus.foundation.source.seasia.SeAsiaDeviceDataSource;
import com.galdarix.uhome.uplus.foundation.source.seasia.SeAsiaFamilyDataSource;
import com.galdarix.uhome.uplus.foundation.source.seasia.SeAsiaUserDataSource;
import com.galdarix.uhome.uplus.foundation.source.shop.ShopUserDataSource;
import com.galdarix.uhome.uplus.foundation.user.AuthData;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Entry of the user domain: initialize builds it once, provideUserDomain hands it out.
 */
public class UpUserDomainInjection {

    /**
     * io() runs work on RxJava's io pool and ui() runs it on Android's main thread.
     */
    private static final UpScheduler SCHEDULER = new UpScheduler() {
        @Override
        public Scheduler io() {
            return Schedulers.io();
        }

        @Override
        public Scheduler ui() {
            return AndroidSchedulers.mainThread();
        }
    };

    /**
     * Volatile so that threads calling provideUserDomain without the class lock see the fully
     * built domain once it is published.
     */
    private static volatile UpUserFoundation userDomain;

    /**
     * Not set by initialize; it stays null until setSeAsiaConfigDelegate is called.
     */
    private static volatile SeAsiaConfigDelegate seAsiaConfigDelegate;

    /**
     * Builds the user domain: the cache in the SharedPreferences file of the cache delegate, the
     * data sources of the environment (South-East Asia, shop or China; China when none is given),
     * the io/ui scheduler and the system clock. Later calls are ignored.
     */
    public static synchronized void initialize(Context context, UpUserDomainEnv env, UpUserDomainAppType appType) {
        // Only the first call builds the domain; later calls with another env or appType change
        // nothing.
        if (userDomain != null) {
            return;
        }
        // The logger is created before anything below logs through it.
        UpUserDomainLog.initialize();
        UpUserDomainEnv domainEnv = env != null ? env : UpUserDomainEnv.CHINA;
        UserDataSource userDataSource;
        FamilyDataSource familyDataSource;
        DeviceDataSource deviceDataSource;
        // SHOP variants replace only the user source, while family and device data still come from
        // the remote sources. CHINA, CHINA_TEST and CHINA_DEBUG all take the default branch.
        switch (domainEnv) {
            case SE_ASIA:
            case SE_ASIA_TEST:
                userDataSource = new SeAsiaUserDataSource(domainEnv);
                familyDataSource = new SeAsiaFamilyDataSource(domainEnv);
                deviceDataSource = new SeAsiaDeviceDataSource(domainEnv);
                break;
            case SHOP:
            case SHOP_TEST:
            case SHOP_DEBUG:
                userDataSource = new ShopUserDataSource(domainEnv);
                familyDataSource = new RemoteFamilyDataSource(domainEnv);
                deviceDataSource = new RemoteDeviceDataSource(domainEnv);
                break;
            default:
                userDataSource = new RemoteUserDataSource(domainEnv);
                familyDataSource = new RemoteFamilyDataSource(domainEnv);
                deviceDataSource = new RemoteDeviceDataSource(domainEnv);
        }
        // The cache takes the application context, so the domain holds no short-lived Activity.
        UpUserFoundation foundation = new UpUserFoundation(
                new UpUserDomainCacheImpl(new UpUserDomainCacheDelegate(context.getApplicationContext())),
                userDataSource, familyDataSource, deviceDataSource,
                SCHEDULER, new UpUserDomainTimeDelegate());
        // Settings are applied before the domain is published, so no caller of provideUserDomain
        // sees it without env, app type and client id.
        UpUserDomain.Settings settings = foundation.getSettings();
        settings.setUserDomainEnv(domainEnv);
        settings.setUserAppType(appType);
        settings.setClientId(AppUtils.getClientId());
        // The cloud servers identify the user by the tokens in their default config.
        foundation.registerListener((action, domain) -> syncCloudTokens(action, domain.getAuthData()));
        // Pushes the cached tokens at start, so a session restored from the cache can call the
        // servers at once; with no cached auth data nothing is set.
        syncCloudTokens("onLoadCachedToken", foundation.getAuthData());
        // Published last, so isInitialized and provideUserDomain report the domain only once
        // everything above is done.
        userDomain = foundation;
        UpUserDomainLog.logger().info("UpUserDomain initialized, env={}, appType={}", domainEnv, appType);
    }

    /**
     * Gives the cloud servers the tokens of the logged-in user (the uHome token as accessToken,
     * the user-center token as mainSiteToken and userCenterUserAccessToken), and clears them when
     * the session ends.
     */
    private static void syncCloudTokens(String action, AuthData authData) {
        // Only these two actions set tokens. Apart from the four session-ending actions below,
        // every other action leaves ApiServer untouched.
        if (UpBaseHelper.equals(action, "onRefreshTokenSuccess") || UpBaseHelper.equals(action, "onLoadCachedToken")) {
            // A refresh or cache load with no auth data keeps whatever tokens were set before.
            if (authData != null) {
                ApiServer.setDefaultConfig("accessToken", authData.getUHomeToken());
                ApiServer.setDefaultConfig("mainSiteToken", authData.getAccessToken());
                ApiServer.setDefaultConfig("userCenterUserAccessToken", authData.getAccessToken());
            }
        } else if (UpBaseHelper.equals(action, "onLogOut") || UpBaseHelper.equals(action, "onTokenInvalid")
                || UpBaseHelper.equals(action, "onLogInElsewhere") || UpBaseHelper.equals(action, "onTokenMismatchDevice")) {
            // Session-ending actions set all three keys to an empty string.
            ApiServer.setDefaultConfig("accessToken", "");
            ApiServer.setDefaultConfig("mainSiteToken", "");
            ApiServer.setDefaultConfig("userCenterUserAccessToken", "");
        }
    }

    public static boolean isInitialized() {
        return userDomain != null;
    }

    /**
     * @return the user domain; null before initialize
     */
    public static UpUserDomain provideUserDomain() {
        // Read without the lock, relying on the volatile field; the result may be null.
        return userDomain;
    }

    public static UpScheduler provideScheduler() {
        return SCHEDULER;
    }

    /**
     * Whether the device cloud answers with the gray (pre-release) data, as the app's properties
     * say.
     */
    public static boolean getGrayMode() {
        return AppUtils.isGrayMode();
    }

    public static SeAsiaConfigDelegate getSeAsiaConfigDelegate() {
        return seAsiaConfigDelegate;
    }

    /**
     * Written without the initialize lock; the last call wins.
     */
    public static void setSeAsiaConfigDelegate(SeAsiaConfigDelegate delegate) {
        seAsiaConfigDelegate = delegate;
    }
}
