/*
 * Brings the push stack up for each Robolectric test in the order the app does: context, config,
 * VDN, main-page URL, push injection, then the presenter. Static singletons outlive the
 * Application each test gets, so start first uses reflection to tear down the previous run. It
 * detaches the interceptor, stops the old PushCenter's registration, clears init flags and cached
 * instances, and empties the activity lifecycle counters. The other helpers are shared by the push
 * tests. They listen for local broadcasts, drain and search started activities, wait for VDN's
 * tables, and poll the main looper until a condition holds.
 */
package com.galdarix.uhome.uppush;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdarix.uhome.jpushchannel.JPushChannel;
import com.galdarix.uhome.pushui.UPPushPresenter;
import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.UpCloudStart;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uppush.delegate.intercept.impl.CustomMessageInterceptor;
import com.galdarix.uhome.vdn.VirtualDomain;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import server.Backend;

/**
 * Test start of push the way the app starts it: AppContext (BirdApplication), VDN
 * (UPlusKitUpVdnInit), the main page (UpKitInit.setupPush), then UPlusKitPushInit's
 * UpPushInjection.initialize and UPPushPresenter.init. Each Robolectric test has a new
 * Application while the sandbox keeps static state, so the singletons that hold the previous
 * test's context are dropped first.
 */
public final class PushStart {
    /**
     * Handed to Settings as the main activity's VDN URL during start.
     */
    public static final String MAIN_PAGE = "http://uplus.galdarix.com/sybird/main.html";
    /** A page of VDN's asset tables (GuestPrivacyHitActivity). */
    public static final String GUEST_PAGE = "http://privacy-app.example/upprivacy/guest.html";

    private PushStart() {
    }

    public static void start(Application app) {
        // The interceptor singleton survives between tests; it is removed from the previous center
        // so that center no longer holds it.
        if (PushCenter.getInstance() != null) {
            PushCenter.getInstance().removeMessageInterceptor(CustomMessageInterceptor.getInstance());
        }
        // Must run before the singletons are dropped, since it reaches the old center through
        // PushCenter.getInstance.
        stopRegistration();
        try {
            // The holder is a nested class named Singleton; its static INSTANCE field is read with
            // get(null).
            Class<?> singleton = Class.forName(UpPushInjection.class.getName() + "$Singleton");
            Object injection = field(singleton, "INSTANCE").get(null);
            ((java.util.concurrent.atomic.AtomicBoolean) field(UpPushInjection.class, "initialized").get(injection)).set(false);
            // Static fields are set with a null target; the second null is the new value.
            field(JPushChannel.class, "instance").set(null, null);
            // the id the previous test's JPush registration handed to onRegister: this application's
            // JPush store is new and gets its own id, which register must wait for
            JPushChannel.registrationId = null;
            // LocalBroadcastManager caches its instance with the first context it saw; dropping it
            // lets listen and the push code share one manager built for this application.
            field(LocalBroadcastManager.class, "mInstance").set(null, null);
            field(VirtualDomain.class, "instance").set(null, null);
            // the store-in-background mode a test turned on (MessageModuleInit's, which no start here runs)
            field(Settings.class, "storeCustomMsgWhenAppInBack").setBoolean(Settings.getInstance(), false);
            // a new application has no activities yet: none of an earlier test's count as started, resumed or alive
            ActivityLifecycle lifecycle = ActivityLifecycle.getInstance();
            // activityCount and activityWeakMap are instance fields of the lifecycle singleton,
            // while activityList is static and so is read with get(null).
            field(ActivityLifecycle.class, "activityCount").setInt(lifecycle, 0);
            ((List<?>) field(ActivityLifecycle.class, "activityList").get(null)).clear();
            ((java.util.Map<?, ?>) field(ActivityLifecycle.class, "activityWeakMap").get(lifecycle)).clear();
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test at once instead of leaving stale state
            // behind.
            throw new IllegalStateException(e);
        }
        AppContext.initContext(app);
        UpConfigManager.getInstance().init(app);
        VirtualDomain.initialize(app);
        // Turns on the default launcher in VDN's settings.
        VirtualDomain.getInstance().getSettings().setDefaultLauncherEnabled(true);
        Settings.getInstance().setMainActivityVDNUrl(MAIN_PAGE);
        UpPushInjection.initialize(app, ProductType.CHINA, NetType.SC, false);
        UPPushPresenter.getInstance().init(app);
        // a fresh start is in the foreground: no background hold left over from an earlier test
        CustomMessageInterceptor.getInstance().resumeDispatch();
    }

    /**
     * The previous start's PushCenter stops registering: a retry of its registration would go out
     * with the previous push id and this test's access token.
     */
    public static void stopRegistration() {
        // Returns early when no start has run yet in this sandbox.
        PushCenter previous = PushCenter.getInstance();
        if (previous == null) {
            return;
        }
        try {
            ((java.util.concurrent.atomic.AtomicBoolean) field(PushCenter.class, "needRegister").get(previous)).set(false);
            for (String name : new String[]{"getPushIdDisposable", "registerDisposable"}) {
                io.reactivex.disposables.Disposable work = (io.reactivex.disposables.Disposable) field(PushCenter.class, name).get(previous);
                // Either subscription is null when that step never ran.
                if (work != null) {
                    work.dispose();
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The cloud client and stand-in backend (UpCloudStart), with the message service's proVersion header value, as UPlusKitUpCloudInit sets it. */
    public static Backend cloud(Application app) {
        Backend backend = UpCloudStart.start(app);
        // Set after the client starts, as a default header value for every request.
        ApiServer.setDefaultConfig("proVersion", AppUtils.getVersionName());
        return backend;
    }

    /**
     * Waits until VDN has read its asset tables (a worker thread does, at the first page asked
     * for): it opens the guest page of the tables then, which is taken off the started list.
     */
    public static void vdnReady(Application app) {
        // Each round asks for the guest page again, since nothing starts before the tables are
        // read. The started intent is taken off the queue, so later checks do not see it.
        await(() -> {
            VirtualDomain.getInstance().goToPage(GUEST_PAGE);
            ShadowLooper.idleMainLooper();
            return shadowOf(app).getNextStartedActivity() != null;
        });
    }

    /** The activities started since the last call. */
    public static List<Intent> started(Application app) {
        List<Intent> intents = new java.util.ArrayList<>();
        // Each getNextStartedActivity call removes the intent it returns, so the loop drains the
        // queue and the next call sees only newer starts.
        for (Intent intent = shadowOf(app).getNextStartedActivity(); intent != null; intent = shadowOf(app).getNextStartedActivity()) {
            intents.add(intent);
        }
        return intents;
    }

    /** Among the activities started so far (collected in seen), the one for the class, or the VDN page with that origin URL. */
    public static Intent opened(Application app, List<Intent> seen, Class<?> activity, String originUrl) {
        // seen accumulates across calls, so an activity drained by an earlier call can still be
        // found. A null originUrl matches any intent for the class, and the first match in start
        // order wins; null is returned when nothing matches.
        seen.addAll(started(app));
        for (Intent intent : seen) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())
                    && (originUrl == null || originUrl.equals(VirtualDomain.getPageOriginUrl(intent)))) {
                return intent;
            }
        }
        return null;
    }

    /** Local broadcasts of the action, as they arrive. */
    public static List<Intent> listen(Context context, String action) {
        // A copy-on-write list lets tests read it while the receiver adds. The receiver is never
        // unregistered and goes away with the manager that the next start drops.
        List<Intent> intents = new CopyOnWriteArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                intents.add(intent);
            }
        }, new IntentFilter(action));
        return intents;
    }

    /** Runs the main looper until the condition holds (background work posts to it), at most 15 s. */
    public static void await(BooleanSupplier condition) {
        // The deadline is 15 s of wall time, and the condition is first checked after one idle.
        // Each failed check sleeps 20 ms so worker threads can post before the next idle, and
        // running past the deadline throws AssertionError.
        long end = System.currentTimeMillis() + 15_000;
        ShadowLooper.idleMainLooper();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            ShadowLooper.idleMainLooper();
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        // getDeclaredField finds only fields declared on that exact class, not inherited ones.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
