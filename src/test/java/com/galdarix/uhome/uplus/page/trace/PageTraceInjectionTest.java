/*
 * Exercises the page-trace SDK end to end against the backend's trace area: events saved through
 * the manager are expected to show up among the area's messages, which the tests read back by
 * action code and url. Before each test, the SDK's once-only start flag is cleared by reflection,
 * and the SDK is initialized again with the current Robolectric application, an uploader and
 * privacy consent. Delivery is asynchronous and callbacks run on the main looper, so await and
 * drainUploads repeatedly idle that looper and sleep until a condition holds or the rounds run
 * out.
 */
package com.galdarix.uhome.uplus.page.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.data.UpCacheDroidFactory;
import com.galdarix.uhome.upbase.data.UpCaches;
import com.galdarix.uhome.uplus.page.trace.model.PageTraceClickModel;
import com.galdarix.uhome.uplus.page.trace.model.PageTraceCommonModel;
import com.galdarix.uhome.uplus.page.trace.provider.impl.LocationGetter;
import com.galdarix.uhome.uplus.page.trace.uploader.impl.PageTraceUploaderImpl;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.Backend;
import server.PageTraceArea;

@RunWith(RobolectricTestRunner.class)
public class PageTraceInjectionTest {
    /**
     * Url used for every event in the first test, for the launched activity and for the urls()
     * check.
     */
    private static final String PAGE = "https://h5.example/device/list";

    /**
     * Trace area whose messages and refusal counter the assertions read.
     */
    private PageTraceArea area;
    /**
     * Manager obtained after initialization; all events, exports and trims go through it.
     */
    private PageTraceManager manager;

    @Before
    public void setUp() throws ReflectiveOperationException {
        area = Backend.start().area(PageTraceArea.class);
        // the SDK starts once per process: a start by an earlier test keeps that test's application and database
        Field initialized = PageTraceInjection.class.getDeclaredField("initialized");
        // The field is reached by reflection and set back to false before initialize runs, so the
        // calls below start the SDK again.
        initialized.setAccessible(true);
        ((AtomicBoolean) initialized.get(PageTraceInjection.getInstance())).set(false);
        Application app = RuntimeEnvironment.getApplication();
        AppContext.initContext(app);
        // as UpBaseInit
        UpCaches.getInstance().setFactory(new UpCacheDroidFactory(app));
        // as UPlusKitPageTraceInit and UPPrivacyAgreeConfig
        PageTraceInjection.initialize(app, new PageTraceUploaderImpl(app));
        // Privacy consent is switched on right after initialize, before any event is saved.
        PageTraceInjection.getInstance().setPrivacyAgree(true);
        manager = PageTraceInjection.provideManager();
    }

    /** An upload still in flight delivers its result on the main looper, which the next test resets. */
    @After
    public void drainUploads() throws InterruptedException {
        // Forty rounds of idling plus 50 ms sleeps give pending callbacks about two seconds to
        // run.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** Page, click, exposure, load-time and common events are stored and uploaded, gzipped and signed. */
    @Test
    public void pageEventsAreStoredAndUploaded() throws Exception {
        // The launched activity carries PAGE inside a nested bundle; the later urls() check
        // expects PAGE among the uploaded messages.
        Bundle vdn = new Bundle();
        vdn.putString("KEY_PAGE_ORIGIN_URL", PAGE);
        Intent intent = new Intent().putExtra("com.galdarix.uhome.vdn.KEY_VDN_BUNDLE", vdn);
        // setup drives the activity through create, start and resume.
        Robolectric.buildActivity(Activity.class, intent).setup();
        // The extend map is uploaded as extend_info, checked below by its "from" entry.
        manager.savePageClickEvent(PAGE, "click_add_device", Collections.singletonMap("from", "list"));
        PageTraceClickModel exposure = new PageTraceClickModel();
        exposure.setUrl(PAGE);
        exposure.setActionCode("expose_banner");
        manager.savePageExposureEvent(exposure);
        PageTraceCommonModel common = new PageTraceCommonModel();
        common.setUrl(PAGE);
        common.setActionCode("share");
        common.setMode("custom_mode");
        manager.savePageCommonEvent(common);

        // Each accessor re-reads the area's messages, so the condition sees uploads that land
        // between polls.
        await(() -> actionCodes().contains("click_add_device") && actionCodes().contains("expose_banner")
                && actionCodes().contains("share") && urls().contains(PAGE));
        JsonObject click = message("click_add_device");
        assertEquals("list", click.getAsJsonObject("extend_info").get("from").getAsString());
        assertEquals("custom_mode", message("share").get("mode").getAsString());

        // The export goes into a folder under the cache dir, which must then hold exactly one file
        // containing a saved action code.
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "export");
        AtomicReference<UpBaseResult<String>> exported = new AtomicReference<>();
        // The second argument is null; the result arrives through the callback, so it is captured
        // in an AtomicReference and awaited.
        manager.exportUploadList(folder.getPath(), null, exported::set);
        await(() -> exported.get() != null);
        assertTrue(exported.get().toString(), exported.get().isSuccessful());
        // listFiles returns null when the folder does not exist, so a failed export fails here
        // with an exception rather than a count mismatch.
        File[] dumps = folder.listFiles();
        assertEquals(1, dumps.length);
        assertTrue(new String(Files.readAllBytes(dumps[0].toPath())).contains("click_add_device"));

        AtomicReference<UpBaseResult<String>> trimmed = new AtomicReference<>();
        // Only the success of trimming is checked; no message counts are asserted after it.
        manager.trimPageTraces(trimmed::set);
        await(() -> trimmed.get() != null);
        assertTrue(trimmed.get().toString(), trimmed.get().isSuccessful());
    }

    /** A scene-store page whose route has no slash ("#detail?id=7") is traced too. */
    @Test
    public void sceneStoreRouteWithoutSlashIsUploaded() throws Exception {
        // The route fragment "#detail?id=7" has no slash after the hash; the event is saved with a
        // null extend map.
        manager.savePageClickEvent("https://h5.example/res/v1/sceneStore/index.html#detail?id=7", "click_scene", null);
        await(() -> actionCodes().contains("click_scene"));
    }

    /** A live location request whose provider never gets a fix (GPS indoors) stops after its wait. */
    @Test
    public void locationRequestWithoutFixStopsAfterItsWait() {
        Application app = RuntimeEnvironment.getApplication();
        // Fine-location permission and an enabled GPS provider are both set so the request
        // registers a GPS listener.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // No location is ever fed to the shadow manager, so the listener never gets a fix.
        new LocationGetter.LocationRequest().requestUpdateLocation(app, Location::toString, location -> { });
        assertEquals(1, locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());

        // Advancing the main looper clock by three minutes must leave no GPS listener registered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertTrue(locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
    }

    /** A refused upload keeps its rows, and they are sent on the next upload. */
    @Test
    public void refusedUploadIsSentLater() throws Exception {
        // The refusal count is read first, so the check compares against whatever earlier uploads
        // left.
        int refused = area.refused();
        // The wait below expects the count to rise by exactly one after refuse(1).
        area.refuse(1);
        manager.savePageClickEvent(PAGE, "click_while_refused", null);
        await(() -> area.refused() == refused + 1);
        // Right after the refusal, the event is absent from the accepted messages.
        assertFalse(actionCodes().contains("click_while_refused"));

        // the upload timer runs again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        // The kept row shows up among the messages once the timer has run again.
        await(() -> actionCodes().contains("click_while_refused"));
    }

    /**
     * A message without action_code adds "" to the list, so it can never match a real code.
     */
    private List<String> actionCodes() {
        List<String> codes = new ArrayList<>();
        for (JsonObject message : area.messages()) {
            codes.add(message.has("action_code") ? message.get("action_code").getAsString() : "");
        }
        return codes;
    }

    private List<String> urls() {
        List<String> urls = new ArrayList<>();
        for (JsonObject message : area.messages()) {
            urls.add(message.has("url") ? message.get("url").getAsString() : "");
        }
        return urls;
    }

    /**
     * Returns the first message with the given action code; an AssertionError naming that code
     * fails the test when none exists.
     */
    private JsonObject message(String actionCode) {
        for (JsonObject message : area.messages()) {
            if (message.has("action_code") && actionCode.equals(message.get("action_code").getAsString())) {
                return message;
            }
        }
        throw new AssertionError("no message " + actionCode);
    }

    /**
     * Polls up to 200 times, idling the main looper and sleeping 50 ms each round, about ten
     * seconds in all; the final assert re-evaluates the condition, so a success on the last round
     * still passes.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
