package server;

import javax.net.ssl.SSLContext;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The app's application object reaches its servers while it starts (cloud client, user domain), so
 * the stand-in backend (and the trust store and hosts file it writes) is up before Robolectric
 * creates the application for a test. This runs before Robolectric installs its Conscrypt security
 * provider: the JDK's TLS classes that the backend's servers use are set up here, with the JDK's
 * own providers.
 */
public class BackendBeforeApp implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        Backend.start();
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, null, null);
            context.createSSLEngine();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
