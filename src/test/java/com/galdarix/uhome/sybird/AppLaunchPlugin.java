/*
 * Robolectric calls onSetupApplicationState for each test before creating its application, so
 * these steps run in order: backend first, then a throwaway TLS engine, then the reset of two
 * private PrivacyManager fields. Any failure is rethrown unchecked, so the test fails at setup
 * rather than running in a half-prepared state.
 */
package com.galdarix.uhome.sybird;

import com.galdarix.uhome.upprivacy.privacy.PrivacyManager;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLContext;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import server.Backend;

/**
 * What the host has ready before it creates the application of a test, as a device has it for a
 * new launch of the app:
 * - the servers: the app reaches them while it starts (cloud client, user domain), so the stand-in
 *   backend (and the trust store and hosts file it writes) is up first. This runs before Robolectric
 *   installs its Conscrypt security provider, so the JDK TLS classes the backend's servers use are
 *   set up here with the JDK's own providers;
 * - a new process: the privacy consent that an earlier test of this sandbox cached in memory is
 *   dropped (its stored form went with that test's app data), and so is the mark that the launch
 *   dialog was shown in this process.
 */
public class AppLaunchPlugin implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        Backend.start();
        try {
            // Initializing a context with default managers and creating an engine makes the JDK
            // load its TLS implementation now; the engine itself is discarded.
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, null);
            context.createSSLEngine();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        newProcess();
    }

    /** What the app keeps in memory only: a new process starts without it. */
    void newProcess() {
        try {
            Field accepted = PrivacyManager.class.getDeclaredField("isAccept");
            accepted.setAccessible(true);
            ((AtomicBoolean) accepted.get(PrivacyManager.getInstance())).set(false);
            Field shownLaunchDialog = PrivacyManager.class.getDeclaredField("shownLaunchDialog");
            shownLaunchDialog.setAccessible(true);
            // A plain boolean field, set directly on the same singleton.
            shownLaunchDialog.set(PrivacyManager.getInstance(), false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
