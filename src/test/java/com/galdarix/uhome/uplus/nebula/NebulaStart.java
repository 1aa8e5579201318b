/*
 * Shared test helper that starts the app's services in their start order, opens H5 pages as
 * Robolectric Activities and sends JSAPI calls from them. A test calls start, then openPage with
 * call or waitFor, and finish in its teardown. vdnApp records which application the VirtualDomain
 * was built for. Reflection clears the VirtualDomain singleton and NebulaManager's initialized
 * flag, so a new application gets fresh ones. Every wait idles the main looper while polling,
 * because answers and pushes are delivered through it.
 */
package com.galdarix.uhome.uplus.nebula;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.nebulacore.core.H5PageImpl;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.UpPluginStorageManager;
import com.galdarix.uhome.uplus.plugins.core.UpPluginInjection;
import com.galdarix.uhome.uplus.resource.ResourceStart;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.vdn.VirtualDomain;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import server.Backend;

/**
 * Test start of the H5 container the way the start path makes it: cloud client, resources and
 * user domain first, the plugins' base (UpPluginsInit's UpPluginInjection), then
 * NebulaManager.initialize as NebulaModuleInit calls it; pages open in the container's H5Activity.
 */
final class NebulaStart {

    /**
     * The application the current VirtualDomain was initialised with. It is null after finish, so
     * the next start always builds a new one.
     */
    private static Application vdnApp;

    private NebulaStart() {
    }

    /**
     * Returns the Backend from ResourceStart; tests read its areas to see what reached the server.
     */
    static Backend start() {
        Application app = RuntimeEnvironment.getApplication();
        Backend backend = ResourceStart.start(app);
        startUserDomain();
        // UPlusKitUpVdnInit starts the VirtualDomain; it watches the Activities of the application
        // it was started with, so each test application gets its own, with the container's
        // launchers registered again
        if (vdnApp != app) {
            vdnApp = app;
            resetVirtualDomain();
            VirtualDomain.initialize(app);
            VirtualDomain.getInstance().getSettings().setDefaultLauncherEnabled(true);
            // NebulaManager guards its initialize with an initialized flag. Clearing it here lets
            // the initialize call below run again for the new application.
            resetFlag(NebulaManager.class);
        }
        // storage as UPInitKitInjection starts it, then UpPluginsInit: the plugin action table,
        // the storage actions, the plugins' base
        UpStorageInjection.INSTANCE.initialize(app, "_SYBIRD_APP_COMMON_STORAGE_");
        // The shared storage is handed to the plugin storage manager before its init, so the
        // plugin storage actions and the H5 storage module work on one store.
        UpPluginStorageManager.getInstance().setStorage(UpStorageInjection.INSTANCE.getStorage());
        PluginActionManager.initialize(app);
        UpPluginStorageManager.getInstance().init();
        UpPluginInjection.initialize(app);
        // Runs last, once storage, the plugin action table and the plugins' base are in place.
        NebulaManager.initialize(app);
        return backend;
    }

    /**
     * The user domain as the user-domain tests start it (their UserDomainStart, which also keeps
     * the domain's events for them), so whichever test runs first starts it the same way.
     */
    private static void startUserDomain() {
        userDomainStart("start");
    }

    /**
     * step names a static no-argument method of UserDomainStart, here start or stop, reached by
     * its class name through reflection. A failed lookup, or an exception thrown inside the
     * method, fails the test as an AssertionError.
     */
    private static void userDomainStart(String step) {
        try {
            Method method = Class.forName("com.galdarix.uhome.uplus.foundation.UserDomainStart").getDeclaredMethod(step);
            method.setAccessible(true);
            method.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Drops this test application's VirtualDomain and user domain (with its planned token
     * refresh), so the next test starts its own.
     */
    static void finish() {
        // Cleared first, so the next start sees a different application and initialises the
        // VirtualDomain anew.
        vdnApp = null;
        resetVirtualDomain();
        userDomainStart("stop");
    }

    private static void resetVirtualDomain() {
        try {
            Field instance = VirtualDomain.class.getDeclaredField("instance");
            instance.setAccessible(true);
            // Nulls the static instance field, so getInstance no longer returns the domain built
            // for an earlier application.
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * type must have a static AtomicBoolean field named initialized. A missing field fails as an
     * AssertionError, and a field of another type fails with a ClassCastException.
     */
    private static void resetFlag(Class<?> type) {
        try {
            Field initialized = type.getDeclaredField("initialized");
            initialized.setAccessible(true);
            ((AtomicBoolean) initialized.get(null)).set(false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens a page as MPNebula.startUrl does: an H5Activity for the URL. */
    static H5PageImpl openPage(String url) {
        // setup takes the Activity through create to resume before its page is read, so the page
        // returned is live.
        return openActivity(new Intent(RuntimeEnvironment.getApplication(), H5Activity.class).putExtra("url", url)).get().getH5Page();
    }

    static ActivityController<H5Activity> openActivity(Intent intent) {
        return Robolectric.buildActivity(H5Activity.class, intent).setup();
    }

    /**
     * The next start of the given Activity; the action is repeated now and then until it starts,
     * since VDN reads its tables on a worker thread at start.
     */
    static Intent nextStarted(Class<?> activity, Runnable open) {
        // 400 rounds with a 50 ms sleep each give about 20 s. The action is rerun every 20th
        // round, about once a second, until the tables are ready.
        for (int i = 0; i < 400; i++) {
            if (i % 20 == 0) {
                open.run();
            }
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Started Activities of other classes are taken off the queue and dropped while
            // waiting.
            if (intent != null && intent.getComponent() != null && activity.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError(activity.getSimpleName() + " was not started");
    }

    /** Sends one JSAPI call from the page and waits for that many answers. */
    static List<JSONObject> call(H5PageImpl page, String action, JSONObject param, int answers) {
        H5BridgeContext context = page.sendEvent(action, param);
        waitFor(() -> context.getResults().size() >= answers);
        return context.getResults();
    }

    static JSONObject call(H5PageImpl page, String action, JSONObject param) {
        // The first answer of an action that answers once.
        return call(page, action, param, 1).get(0);
    }

    /**
     * keyValues alternate key and value, and each key must be a String. An odd count throws on the
     * last key, and no arguments give an empty object.
     */
    static JSONObject param(Object... keyValues) {
        JSONObject param = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            param.put((String) keyValues[i], keyValues[i + 1]);
        }
        return param;
    }

    /**
     * Polls every 10 ms for at most 20 s, idling the main looper each round so posted answers run.
     * A last idle and check then asserts, so a timeout fails with timed out.
     */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // On interrupt the flag is set again and the method returns without asserting.
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
