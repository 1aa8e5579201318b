/*
 * Checks that opening an mpaas page with two published test versions goes through the version
 * picker and then opens the version the user picks. Setup starts the fake backend and turns on the
 * resource manager's test-data switch before initializing it. It then restarts VDN on this test's
 * application and installs the picker patch. Last, it installs a default launcher that records
 * every page URL in a static queue instead of opening it. The test confirms that both versions are
 * listed, navigates through VDN, waits for the picker's start intent and builds the picker. It
 * clicks a version and the confirm row, then reads the URL that was recorded.
 */
package com.galdarix.uhome.uplus.resource.presentation.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdarix.uhome.upcloud.UpCloudStart;
import com.galdarix.uhome.uplus.resource.ResourceStart;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceResult;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.resource.presentation.R;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.launcher.PageLauncher;
import com.galdarix.uhome.vdn.navigator.Page;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import server.Backend;
import server.ResourceArea;

/**
 * Runs in a sandbox of its own (the extra instrumented package only makes Robolectric build one),
 * so the process-wide resource manager starts fresh in test-data mode, as after the debug screen's
 * switch and a restart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.galdarix.uhome.uplus.resource.presentation.download")
public class SpecifyResourceVersionActivityTest {
    /** Pages handed to the mpaas launcher (the Nebula container in the app). */
    private static final LinkedBlockingQueue<String> opened = new LinkedBlockingQueue<>();
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        Application app = (Application) RuntimeEnvironment.getApplication();
        backend = UpCloudStart.start(app);
        // Order matters: the switch is set before initialize, so the manager is created already in
        // test-data mode, which the first assertion of the test relies on.
        UpResourceInjection.setTestDataConfig(app, true);
        UpResourceInjection.initialize(app);
        UpResourceDownloadActivityTest.startVdn(app);
        VirtualDomain.Settings settings = VirtualDomain.getInstance().getSettings();
        // as UPlusKitCommonInit registers it
        settings.registerLogicPatch(SpecifyResourceVersionPatcher.getInstance());
        // Replaces the web launcher that startVdn just installed; pages under the mpaas key it
        // reports are not launched, their URL strings are only queued in opened for the test to
        // poll.
        settings.setDefaultLauncher(new PageLauncher() {
            @Override
            public Map<String, List<String>> getHandledPaths() {
                return Collections.singletonMap("mpaas", Collections.singletonList(""));
            }

            @Override
            public void launchPage(Context context, Page page) {
                // The queue is static, so entries stay across test instances of this class.
                opened.add(page.getUri().toString());
            }
        });
    }

    /** With two test versions of an mPaaS page, opening it shows the picker; the chosen version is opened. */
    @Test
    public void twoTestVersionsOpenThePicker() throws Exception {
        assertTrue(UpResourceInjection.isTestDataEnabled());
        ResourceArea area = backend.area(ResourceArea.class);
        area.publish("mPaaS", "pickapp", "2.0.0", Map.of("index.html", "v2"));
        // The second version is flagged gray, yet the list below still counts two, so in test-data
        // mode gray versions reach the client and the picker.
        area.publish("mPaaS", "pickapp", "2.1.0", Map.of("index.html", "v21")).gray = true;
        ResourceStart.Wait<UpResourceResult<List<UpResourceInfo>>> listed = new ResourceStart.Wait<>();
        // The result is handed to listed through the callback; listed.get() reads it so the picker
        // is expected only once both versions are known.
        UpResourceInjection.provideManager().requestNormalResList(UpResourceType.MPAAS, "pickapp", listed::set, true);
        assertEquals(2, listed.get().getExtraData().size());

        // started reruns goToPage until the picker's start intent appears, because VDN loads its
        // tables in the background; the registered patch turns this navigation into a picker
        // start.
        Intent picker = UpResourceDownloadActivityTest.started(SpecifyResourceVersionActivity.class,
                () -> VirtualDomain.getInstance().goToPage("mpaas://pickapp/index.html?from=test"));
        SpecifyResourceVersionActivity activity = Robolectric.buildActivity(SpecifyResourceVersionActivity.class, picker).setup().get();

        ViewGroup root = activity.findViewById(R.id.activity_rootview);
        // The last child of the root view is taken as the list of picker rows; row() casts every
        // child to TextView, so that list must hold only text rows.
        ViewGroup shown = (ViewGroup) root.getChildAt(root.getChildCount() - 1);
        // A version row is selected first, then the row labelled 确定 confirms it; clicking in the
        // other order would confirm before anything was chosen.
        row(shown, "2.0.0").performClick();
        row(shown, "确定").performClick();
        // Idling runs the work the clicks posted to the main looper; the launch may still arrive
        // later, hence the 30 s poll below.
        shadowOf(Looper.getMainLooper()).idle();

        String url = opened.poll(30, TimeUnit.SECONDS);
        Uri chosen = Uri.parse(url);
        assertEquals("pickapp", chosen.getHost());
        // The chosen version comes back as a serverResourceVersion query parameter, while the
        // original from=test parameter is carried over unchanged.
        assertEquals("2.0.0", chosen.getQueryParameter("serverResourceVersion"));
        assertEquals("test", chosen.getQueryParameter("from"));
    }

    /**
     * Linear search by exact text; a missing label fails the test with that label in the message
     * instead of returning null.
     */
    private static TextView row(ViewGroup picker, String text) {
        for (int i = 0; i < picker.getChildCount(); i++) {
            TextView row = (TextView) picker.getChildAt(i);
            if (text.equals(row.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
