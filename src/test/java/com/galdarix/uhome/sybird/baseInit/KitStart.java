/*
 * Starts the kit pipeline in tests the way the app does and undoes what that start adds to
 * process-wide singletons. preInit records the shared state it finds: user-domain listeners, push
 * interceptors, the LocalBroadcastManager and stored consent. It then resets the once-only guards
 * and singletons by reflection and runs the start steps in the app's order. stop puts back what
 * preInit recorded. lazyInit completes the start after consent, logIn signs a phone in and waits
 * for the user domain's refresh, and await and listen observe asynchronous results. ACTIONS is
 * filled by a listener preInit registers, and logIn and await's timeout message read it.
 */
package com.galdarix.uhome.sybird.baseInit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdarix.uhome.jpushchannel.JPushChannel;
import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.upbase.data.UpCacheDroidFactory;
import com.galdarix.uhome.upbase.data.UpCaches;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.UpCloudLog;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserDomainListener;
import com.galdarix.uhome.uplus.foundation.UserDomainStart;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.upgrowingiotrace.impl.GrowingIOChannel;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;
import com.galdarix.uhome.upprivacy.privacy.PrivacyManager;
import com.galdarix.uhome.uppush.PushCenter;
import com.galdarix.uhome.uppush.PushStart;
import com.galdarix.uhome.uppush.Settings;
import com.galdarix.uhome.uppush.UpPushInjection;
import com.galdarix.uhome.uppush.delegate.intercept.impl.CustomMessageInterceptor;
import com.galdarix.uhome.uppush.interceptors.MessageInterceptor;
import com.galdarix.uhome.vdn.VirtualDomain;

import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import server.AccountArea;
import server.Backend;

/**
 * Test start of the UPlusKit pipeline the way the app starts it: BirdApplication's
 * attachBaseContext and onCreate steps (config, crash, storage, trace, event channel), UpBaseInit's
 * cache factory, then UpKitInit.preInit's UPInitKitInjection.preInitUPlusKitWithPlatform and, after consent,
 * UpKitInit.initialize's lazyInitUPlusKitWithPlatform. The app starts once per process; each
 * Robolectric test has a new Application while the sandbox keeps static state, so the once-only
 * guards of the injection and of the modules that keep the application (cloud, push, VDN, local
 * broadcasts) are cleared first.
 */
public final class KitStart {

    /** User-domain actions seen since the last start. */
    static final List<String> ACTIONS = new CopyOnWriteArrayList<>();

    /** What the sandbox had before the start, put back by stop: later test classes share it. */
    private static final List<Object> FOUND = new ArrayList<>();
    /**
     * Push interceptors present before the start; stop removes only the others.
     */
    private static final List<MessageInterceptor> FOUND_INTERCEPTORS = new ArrayList<>();
    /**
     * The LocalBroadcastManager singleton from before the start, possibly null; stop restores it.
     */
    private static Object foundBroadcasts;
    /**
     * Consent as stored before the start; stop clears consent only when it was absent, so
     * acceptance set by a start does not carry into later tests.
     */
    private static boolean foundPrivacy;

    private KitStart() {
    }

    /**
     * Call once per test before lazyInit, logIn or stop. The recorded lists are cleared first, so
     * stop restores only the latest preInit's snapshot. privacyAccepted stores or clears consent
     * before the start steps run. The Backend returned is the one Backend.start gives.
     */
    public static Backend preInit(Application app, boolean privacyAccepted) throws ReflectiveOperationException {
        Backend backend = Backend.start();
        FOUND.clear();
        if (UpUserDomainInjection.isInitialized()) {
            // Listeners already registered belong to earlier starts; stop keeps them.
            FOUND.addAll(UpUserDomainInjection.provideUserDomain().cloneUserDomainListeners());
        }
        FOUND_INTERCEPTORS.clear();
        FOUND_INTERCEPTORS.addAll(interceptors());
        // Read before the field is nulled below, so stop can put it back.
        foundBroadcasts = field(LocalBroadcastManager.class, "mInstance").get(null);
        foundPrivacy = PrivacyManager.getInstance().isUserAcceptLaunchPrivacy(app);
        UPInitKitInjection injection = UPInitKitInjection.getInstance();
        // These AtomicBooleans make the injection's steps run once; setting them false lets this
        // start run them again in the same sandbox.
        for (String guard : new String[]{"initialized", "lazyInitialized", "isPrivacyModuleInitialized"}) {
            ((AtomicBoolean) field(UPInitKitInjection.class, guard).get(injection)).set(false);
        }
        field(UPInitKitInjection.class, "configCreator").set(injection, null);
        // PushCenter is null until push has started, hence the check.
        if (PushCenter.getInstance() != null) {
            PushCenter.getInstance().removeMessageInterceptor(CustomMessageInterceptor.getInstance());
        }
        PushStart.stopRegistration();
        // The push injection's instance lives in a nested $Singleton holder; its initialized flag
        // is reset so push can start again.
        Object push = field(Class.forName(UpPushInjection.class.getName() + "$Singleton"), "INSTANCE").get(null);
        ((AtomicBoolean) field(UpPushInjection.class, "initialized").get(push)).set(false);
        // Nulled so the push channel instance is made again with this application.
        field(JPushChannel.class, "instance").set(null, null);
        // the JPush id an earlier test's registration handed to onRegister: this application gets its own
        JPushChannel.registrationId = null;
        // Nulling it makes getInstance build a manager for this application; the old one was saved
        // above for stop.
        field(LocalBroadcastManager.class, "mInstance").set(null, null);
        field(VirtualDomain.class, "instance").set(null, null);
        ((AtomicBoolean) field(Class.forName(UpCloud.class.getName() + "$SingletonHolder"), "isInitialized").get(null)).set(false);
        ((AtomicBoolean) field(UpCloudLog.class, "initialized").get(null)).set(false);
        if (privacyAccepted) {
            PrivacyManager.getInstance().userAcceptLaunchPrivacy(app);
        } else {
            PrivacyManager.getInstance().resetUserAcceptLaunchPrivacy(app);
        }
        // A connected Wi-Fi network is reported, so connectivity checks during the start see the
        // device online.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // BirdApplication.attachBaseContext and onCreate
        UpConfigManager.getInstance().init(app);
        injection.initUpCrash(app);
        injection.initUPStorage(app);
        injection.initUpTrace(app);
        UpEventTrace.setTraceChannel(new GrowingIOChannel());
        AppContext.initContext(app);
        // UpBaseInit.preInit, the init component before UpKitInit
        UpCaches.getInstance().setFactory(new UpCacheDroidFactory(app));
        // UpKitInit.preInit
        InitKitParam param = new InitKitParam();
        // Gray mode passes -1 as the resource update interval; otherwise it is 10 × 60 × 1000 =
        // 600000 ms, that is 10 minutes.
        param.setUpResourceUpdateInterval(AppUtils.isGrayMode() ? -1 : 10 * 60 * 1000);
        injection.preInitUPlusKitWithPlatform(app, environment(), param);
        // the cloud client's second initialize put back the creators of the preset servers this
        // process has made already: drop those, a process makes each server once
        Object servers = field(UpCloud.class, "apiServerHolder").get(UpCloud.getInstance());
        // The creators map loses every key that already has a built server; for example, creators
        // {a, b, c} with a already made leave {b, c}.
        Map<?, ?> made = (Map<?, ?>) field(servers.getClass(), "apiServers").get(servers);
        ((Map<?, ?>) field(servers.getClass(), "apiServerCreators").get(servers)).keySet().removeAll(made.keySet());
        if (FOUND.isEmpty()) {
            // the user domain was made by this start: its first listener is the one
            // UpUserDomainInjection.initialize registers for itself (it gives the cloud client the
            // user's tokens), which stays, also when the rest of this start fails
            FOUND.add(UpUserDomainInjection.provideUserDomain().cloneUserDomainListeners().get(0));
        }
        // UpComponentInit, the next init component
        Log.initialize(app);
        // a fresh start is in the foreground: no background hold of push messages left from an
        // earlier test (a hold exists only once push started, which sets up the message store)
        if (CustomMessageInterceptor.getInstance().isInterceptMessage()) {
            CustomMessageInterceptor.getInstance().resumeDispatch();
        }
        // Cleared before registering, so ACTIONS holds only this start's actions; the new lambda
        // is not in FOUND, so stop unregisters it.
        ACTIONS.clear();
        UpUserDomainInjection.provideUserDomain().registerListener((action, domain) -> ACTIONS.add(action));
        return backend;
    }

    /** Takes off what the start added to the shared singletons (listeners, interceptors, receivers, consent). */
    public static void stop(Application app) throws ReflectiveOperationException {
        // Only listeners recorded by preInit stay, including the injection's own; every other
        // listener goes, the ACTIONS recorder among them.
        for (UpUserDomainListener listener : UpUserDomainInjection.provideUserDomain().cloneUserDomainListeners()) {
            if (!FOUND.contains(listener)) {
                UpUserDomainInjection.provideUserDomain().unregisterListener(listener);
            }
        }
        // The same rule applies to push interceptors: any not present before the start is removed.
        for (MessageInterceptor interceptor : interceptors()) {
            if (!FOUND_INTERCEPTORS.contains(interceptor)) {
                PushCenter.getInstance().removeMessageInterceptor(interceptor);
            }
        }
        // Puts back the recorded manager, null included, so the manager built for this application
        // is dropped.
        field(LocalBroadcastManager.class, "mInstance").set(null, foundBroadcasts);
        if (!foundPrivacy) {
            PrivacyManager.getInstance().resetUserAcceptLaunchPrivacy(app);
        }
    }

    /** UpKitInit.initialize, once the user accepted the privacy terms. */
    static void lazyInit(Application app) {
        // Consent is stored first, as after the user agrees, then the lazy part runs with the same
        // environment as preInit and default params.
        PrivacyManager.getInstance().userAcceptLaunchPrivacy(app);
        UPInitKitInjection.getInstance().lazyInitUPlusKitWithPlatform(app, environment(), new InitKitParam());
    }

    /** UpKitInit.getKitEnvironment. */
    static UPlusKitEnvironment environment() {
        // Maps the server environment to the kit environment; any other value gives UNKNOWN.
        switch (AppUtils.getServerEnv()) {
            case EV_SC:
                return UPlusKitEnvironment.SC;
            case EV_LT:
                return UPlusKitEnvironment.LT;
            case EV_YS:
                return UPlusKitEnvironment.YS;
            case EV_YZ:
                return UPlusKitEnvironment.YZ;
            default:
                return UPlusKitEnvironment.UNKNOWN;
        }
    }

    /** Signs the phone in on this client (as the login page does) and hands the tokens to the user domain. */
    public static UpUserDomain logIn(Backend backend, String mobile) {
        // The password is always "pw"; the tokens are issued for this client's id.
        Map<String, Object> tokens = backend.area(AccountArea.class).accounts().signIn(mobile, "pw", AppUtils.getClientId());
        UpUserDomain domain = UpUserDomainInjection.provideUserDomain();
        // Cleared just before setAuthData so the wait sees only the refresh this login triggers.
        ACTIONS.clear();
        domain.setAuthData(UserDomainStart.args(tokens));
        await(() -> ACTIONS.contains("onRefreshCompleted"));
        return domain;
    }

    /** Local broadcasts of the action, as they arrive. */
    static List<Intent> listen(Context context, String action) {
        // A copy-on-write list, because the test may read it while receivers add to it on the main
        // looper.
        List<Intent> intents = new CopyOnWriteArrayList<>();
        // Registered on the manager current at call time, so it must come after preInit, which
        // replaces that manager.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                intents.add(intent);
            }
        }, new IntentFilter(action));
        return intents;
    }

    /** Runs the main looper until the condition holds (background work posts to it), at most 20 s. */
    static void await(BooleanSupplier condition) {
        // Unlike AppStart.waitFor, a timeout throws with the actions seen so far, and an interrupt
        // becomes IllegalStateException.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; user-domain actions: " + ACTIONS);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Collects every interceptor Settings lists; the visitor returns false for each one.
     */
    private static List<MessageInterceptor> interceptors() {
        List<MessageInterceptor> interceptors = new ArrayList<>();
        Settings.getInstance().listInterceptor(interceptor -> {
            interceptors.add(interceptor);
            return false;
        });
        return interceptors;
    }

    /**
     * Looks only at fields declared on that exact class, not inherited ones, and makes the field
     * accessible for get and set.
     */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
