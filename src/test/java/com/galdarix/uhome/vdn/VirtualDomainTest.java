/*
 * Tests page routing through VirtualDomain. setUp clears the static singleton by reflection,
 * initialises it with the test application, enables the default launcher and registers its
 * broadcast receiver. Pages are opened through the open helper, which retries goToPage until an
 * activity starts, because the asset tables load on a worker thread. The tests cover
 * URL-to-activity mapping, the order in which logic patches run, passing a result back to the
 * opening page, system settings pages, unknown and error pages, notification PendingIntents, and
 * PageUri keeping an encoded query value.
 */
package com.galdarix.uhome.vdn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.upprivacy.guest.privacy.GuestPrivacyHitActivity;
import com.galdarix.uhome.vdn.autopatch.LogicPatch;
import com.galdarix.uhome.vdn.launcher.web.VdnWebViewActivity;
import com.galdarix.uhome.vdn.launcher.web.WebPageLauncher;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.navigator.PageUri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VirtualDomainTest {
    private static final String GUEST_PAGE = "http://privacy-app.example/upprivacy/guest.html";

    private Application app;
    private VirtualDomain vdn;

    @Before
    public void setUp() throws Exception {
        // one VirtualDomain per test application (it keeps the application it was started with)
        Field instance = VirtualDomain.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        AppContext.initContext(app);
        UpConfigManager.getInstance().init(app);
        // as UPlusKitUpVdnInit starts it
        VirtualDomain.initialize(app);
        vdn = VirtualDomain.getInstance();
        vdn.getSettings().setDefaultLauncherEnabled(true);
        // The broadcast receiver must be registered for the notification PendingIntents test to
        // open its pages.
        vdn.getSettings().registerBroadcastReceiver();
    }

    /** The asset tables map the URL to the app's screen, which goToPage starts with the page's parameters. */
    @Test
    public void goToPageStartsTheMappedActivity() {
        Intent intent = open(GUEST_PAGE + "?targetUrl=abc");
        assertEquals(GuestPrivacyHitActivity.class.getName(), intent.getComponent().getClassName());
        // The intent carries both the full original URL and the query parameters as a Bundle.
        assertEquals(GUEST_PAGE + "?targetUrl=abc", VirtualDomain.getPageOriginUrl(intent));
        assertEquals("abc", VirtualDomain.getPageParameter(intent).getString("targetUrl"));
    }

    /** Logic patches run by descending priority until one reports it handled the page. */
    @Test
    public void patchesApplyInPriority() {
        // The page is opened once first so the asset tables are loaded before any patch is
        // registered.
        open(GUEST_PAGE); // tables loaded
        List<String> ran = new ArrayList<>();
        // The patches are registered out of order. high (50) runs first and returns false, low (5)
        // runs next and returns true, and lowest (1) never runs, so ran ends up as [high, low].
        vdn.getSettings().registerLogicPatch(patch("low", 5, true, ran));
        vdn.getSettings().registerLogicPatch(patch("high", 50, false, ran));
        vdn.getSettings().registerLogicPatch(patch("lowest", 1, true, ran));
        Intent intent = open(GUEST_PAGE + "?probe=1");
        assertEquals(Arrays.asList("high", "low"), ran);
        // After a patch has handled the page, the probe parameter is no longer in the page's
        // parameters.
        assertNull(VirtualDomain.getPageParameter(intent).getString("probe"));
    }

    /** A page opened for result hands its Bundle back to the page that opened it. */
    @Test
    public void resultGoesBackToTheOpeningPage() {
        ActivityController<Activity> opener = Robolectric.buildActivity(Activity.class).setup();
        List<Bundle> results = new ArrayList<>();
        Intent intent = null;
        // Opening for result is retried until an activity starts, at most 250 rounds with 20 ms
        // sleeps, because the tables may still be loading.
        for (int i = 0; i < 250 && intent == null; i++) {
            vdn.goToPageForResult(GUEST_PAGE, results::add);
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(app).getNextStartedActivity();
            sleepIfNull(intent);
        }
        assertNotNull(intent);
        // The opener is paused and stopped as if the new page covered it, then restarted after the
        // page is destroyed, and only then is the result checked.
        opener.pause().stop();
        ActivityController<GuestPrivacyHitActivity> page = Robolectric.buildActivity(GuestPrivacyHitActivity.class, intent).setup();

        Bundle result = new Bundle();
        result.putString("picked", "photo-1");
        // goBackWithResult must finish the page, and exactly one Bundle must reach the opener's
        // callback.
        vdn.goBackWithResult(result);
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
        opener.restart().resume();

        assertEquals(1, results.size());
        assertEquals("photo-1", results.get(0).getString("picked"));
    }

    /** The three system-setting launchers open their settings pages. */
    @Test
    public void systemSettingLaunchers() {
        Intent details = open("system://setting/appDetails");
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + app.getPackageName(), details.getDataString());
        Intent notification = open("system://setting/notification");
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notification.getAction());
        assertEquals(app.getPackageName(), notification.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, open("system://setting/location").getAction());
    }

    /** An unknown page opens nothing; the error page shows the error and the page asked for. */
    @Test
    public void unknownPageAndErrorPage() throws Exception {
        open(GUEST_PAGE); // tables loaded
        // An unmapped native page starts no activity at all.
        vdn.goToPage("native://app/nowhere");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        // With a WebPageLauncher as the default, the error page opens in VdnWebViewActivity.
        vdn.getSettings().setDefaultLauncher(new WebPageLauncher());
        vdn.goToErrorPage("page not found", Collections.emptyMap(), "native://app/nowhere");
        Intent error = shadowOf(app).getNextStartedActivity();
        assertEquals(VdnWebViewActivity.class.getName(), error.getComponent().getClassName());
        String url = VirtualDomain.getPageUrl(error);
        // The error text and the origin URL travel as query values of the bundled error page;
        // because the values are encoded, only their leading words are checked.
        assertTrue(url, url.startsWith("file:///android_asset/vdn/www/error.html?"));
        assertTrue(url, url.contains("error=page"));
        assertTrue(url, url.contains("origin=native"));
    }

    /** Each notification PendingIntent opens its own page through the VDN broadcast. */
    @Test
    public void notificationPendingIntentsOpenTheirPages() throws Exception {
        open(GUEST_PAGE); // tables loaded
        // The two intents differ only in targetUrl, and they are sent in the opposite order to how
        // they were created, so if they shared one intent the wrong targetUrl would show.
        PendingIntent one = VirtualDomain.createNotificationPendingIntent(app, GUEST_PAGE + "?targetUrl=one");
        PendingIntent two = VirtualDomain.createNotificationPendingIntent(app, GUEST_PAGE + "?targetUrl=two");
        two.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("two", VirtualDomain.getPageParameter(shadowOf(app).getNextStartedActivity()).getString("targetUrl"));
        one.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("one", VirtualDomain.getPageParameter(shadowOf(app).getNextStartedActivity()).getString("targetUrl"));
    }

    /** A query value holding encoded separators (a URL with its own query) reads back whole from toString. */
    @Test
    public void encodedQueryValueSurvivesToString() throws Exception {
        PageUri uri = PageUri.create("http://h.example/p?url=https%3A%2F%2Fx%2Fp%3Fa%3D1%26b%3D2%23f%2B%25&z=1");
        assertEquals("https://x/p?a=1&b=2#f+%", PageUri.create(uri.toString()).getQueryAttribute("url"));
    }

    /** Opens the URL once the asset tables have been read (they load on a worker thread). */
    private Intent open(String url) {
        // The helper makes up to 250 attempts with 20 ms sleeps, about 5 s, before failing with
        // the URL in the message.
        for (int i = 0; i < 250; i++) {
            vdn.goToPage(url);
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            sleepIfNull(null);
        }
        throw new AssertionError("nothing opened for " + url);
    }

    /**
     * The helper sleeps 20 ms only when the value is null, and restores the interrupt flag if the
     * sleep is interrupted.
     */
    private static void sleepIfNull(Object value) {
        if (value == null) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Each patch applies only to pages whose probe is 1, records its name when it runs, returns
     * the given handled flag, and strips probe in removeTrigger only when handled is true.
     */
    private static LogicPatch patch(String name, int priority, boolean handled, List<String> ran) {
        return new LogicPatch() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public int getPriority() {
                return priority;
            }

            @Override
            public boolean isNeedPatch(Page page) {
                return "1".equals(page.getUri().getQueryAttribute("probe"));
            }

            @Override
            public boolean patch(Page page) {
                ran.add(name);
                return handled;
            }

            @Override
            public void removeTrigger(Page page) {
                if (handled) {
                    page.getUri().removeQueryAttribute("probe");
                }
            }
        };
    }
}
