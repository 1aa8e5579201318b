/*
 * Tests the resource download page end to end against the fake backend. It publishes an mPaaS
 * package and opens the download page through the helper. It then checks that the package gets
 * installed and that VDN's web view starts on the target URL with the installed version appended.
 * The class also holds two helpers that the other test in this package uses: startVdn, which
 * resets VDN's singleton and starts it on the current Application, and started, which polls for a
 * given activity's start intent while repeating the navigation that should cause it.
 */
package com.galdarix.uhome.uplus.resource.presentation.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.galdarix.uhome.uplus.resource.ResourceStart;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.launcher.web.VdnWebViewActivity;
import com.galdarix.uhome.vdn.launcher.web.WebPageLauncher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import server.Backend;
import server.ResourceArea;

@RunWith(RobolectricTestRunner.class)
public class UpResourceDownloadActivityTest {
    private Application app;
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        app = (Application) RuntimeEnvironment.getApplication();
        backend = ResourceStart.start(app);
        startVdn(app);
    }

    /**
     * VDN as UPlusKitUpVdnInit starts it; web pages go to VDN's own web launcher (Nebula's stands in for it in the app).
     * VirtualDomain keeps the application it was first given and starts pages from it, while each test has a new
     * Application (an earlier test class in this JVM may have started it), so it is started afresh on this one.
     */
    static void startVdn(Application app) throws Exception {
        // Nulling the private static instance field is what lets initialize build a new
        // VirtualDomain; the name must match VirtualDomain's own field or getDeclaredField throws
        // NoSuchFieldException.
        Field instance = VirtualDomain.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        VirtualDomain.initialize(app);
        VirtualDomain.Settings settings = VirtualDomain.getInstance().getSettings();
        // With the default launcher on and set to the web launcher, web URLs open
        // VdnWebViewActivity, the activity the download test waits for.
        settings.setDefaultLauncherEnabled(true);
        settings.setDefaultLauncher(new WebPageLauncher());
    }

    /** The download page, opened by its VDN URL, installs the package and then opens the target with its version. */
    @Test
    public void downloadPageInstallsThenOpensTarget() throws Exception {
        backend.area(ResourceArea.class).publish("mPaaS", "dlpageapp", "1.3.0", Map.of("index.html", "<html>d</html>"));
        String target = "https://www.example/dlpage/index.html?from=test";

        // The helper gets the package type, its name and the final target; started repeats the
        // call until UpResourceDownloadActivity is started.
        Intent page = started(UpResourceDownloadActivity.class, () -> UpResourceDownloadHelper.gotoPage("mPaaS", "dlpageapp", target));

        Robolectric.buildActivity(UpResourceDownloadActivity.class, page).setup();
        // No action is passed: setup() of the download activity has already begun the install and
        // forward, so started only idles and polls for the web view.
        Intent next = started(VdnWebViewActivity.class, null);
        // getPageUrl recovers the VDN page URL from the intent; the host is not checked, only the
        // path and the appended version.
        Uri opened = Uri.parse(VirtualDomain.getPageUrl(next));
        assertEquals("/dlpage/index.html", opened.getPath());
        assertEquals("1.3.0", opened.getQueryParameter("serverResourceVersion"));
        assertTrue(UpResourceInjection.provideManager().getLatestInstalledInfo(UpResourceType.MPAAS, "dlpageapp").isActive());
    }

    /**
     * The next start of the given activity, idling the main looper; the action (if any) is
     * repeated until it starts, since VDN loads its tables in the background at start.
     */
    static Intent started(Class<?> activity, Runnable action) throws InterruptedException {
        Application app = (Application) RuntimeEnvironment.getApplication();
        // 600 rounds with a 50 ms sleep make the 30 s in the failure message; the action runs on
        // rounds 0, 20, 40 and so on, that is about once a second, up to 30 times.
        for (int i = 0; i < 600; i++) {
            if (action != null && i % 20 == 0) {
                action.run();
            }
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes each intent it returns, so intents for other
            // activities are skipped and discarded while waiting.
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null
                    && activity.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no activity started within 30 s");
    }
}
