/*
 * Tests the trace manager against a local backend whose UpTraceArea keeps every uploaded trace as
 * JSON. Tracks recorded while data collection is off are held back and only uploaded after privacy
 * consent, provider data collection and enabling collection, and only finished tracks are expected
 * among the uploads. Each upload test counts the traces present before it acts and looks only at
 * the ones added after that, polling because uploads arrive asynchronously. A third test checks
 * that a live GPS request made without a last fix is removed after its wait.
 */
package com.galdarix.uhome.uplus.uptrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.galdarix.uhome.sybird.baseInit.UPInitKitInjection;
import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.uptrace.constant.UpTraceEnv;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import server.Backend;
import server.UpTraceArea;

@RunWith(RobolectricTestRunner.class)
public class UpTraceManagerTest {

    /** Start/finish pairs are stored and, once collection is on, sent to the cold-start report. */
    @Test
    public void finishedTracksAreUploadedToColdStartReport() throws Exception {
        UpTraceArea area = Backend.start().area(UpTraceArea.class);
        Application app = RuntimeEnvironment.getApplication();
        AppContext.initContext(app);
        // as UPInitKitInjection.initUpTrace: app key, app id, UPM app id, environment
        UpTraceInjection.initialize(app, "YOUR_APP_KEY", "YOUR_APP_ID", "upm-app", UpTraceEnv.SC);
        UpTraceManager manager = UpTraceInjection.provideManager();
        // Collection is switched off before any track is recorded, so the tracks below are held
        // rather than sent at once.
        manager.disableDataCollect();

        // S_ColdBoot is finished by trackFinishColdBoot and N_StartPrivacy by finishTrack.
        // Z_NotAllowed and D_Unfinished are only started, and neither is expected among the
        // uploads.
        manager.startTrack("S_ColdBoot");
        manager.startTrack("N_StartPrivacy", Collections.singletonMap("page", "privacy"));
        manager.finishTrack("N_StartPrivacy", Collections.singletonMap("result", "agree"));
        manager.trackFinishColdBoot();
        manager.startTrack("Z_NotAllowed");
        manager.startTrack("D_Unfinished");
        // Traces already held by the area are counted so that only this test's uploads are
        // examined.
        int before = area.traces().size();

        // as UPPrivacyAgreeConfig
        UpTraceInjection.getInstance().setPrivacyAgree(true);
        UpTraceInjection.getInstance().collectTraceProviderData();
        manager.setUserId("user-7");
        manager.enableDataCollect();

        // The loop polls up to 100 times at 50 ms intervals, about 5 s, until two new traces have
        // arrived.
        for (int i = 0; i < 100 && area.traces().size() < before + 2; i++) {
            Thread.sleep(50);
        }
        List<JsonObject> sent = area.traces().subList(before, area.traces().size());
        assertEquals(2, sent.size());
        // The two uploads may arrive in either order, so the privacy trace is picked out by its
        // eventId.
        JsonObject privacy = sent.get(0).get("eventId").getAsString().equals("N_StartPrivacy") ? sent.get(0) : sent.get(1);
        JsonObject coldBoot = privacy == sent.get(0) ? sent.get(1) : sent.get(0);
        assertEquals("S_ColdBoot", coldBoot.get("eventId").getAsString());
        assertEquals("agree", privacy.getAsJsonObject("finishExtraInfo").get("result").getAsString());
        assertEquals("privacy", privacy.getAsJsonObject("startExtraInfo").get("page").getAsString());
        assertTrue(privacy.get("completed").getAsBoolean());
        assertTrue(privacy.get("os").getAsString().startsWith("android"));
        // The count is checked again so that no third trace arrived late.
        assertEquals(before + 2, area.traces().size());
    }

    /** The app's start records the cold boot's start; its finish sends it with both times. */
    @Test
    public void coldBootStartedByAppStartIsUploadedOnFinish() throws Exception {
        UpTraceArea area = Backend.start().area(UpTraceArea.class);
        Application app = RuntimeEnvironment.getApplication();
        AppContext.initContext(app);
        int before = area.traces().size();
        // as BirdApplication.attachBaseContext (privacy accepted earlier), then UPPrivacyAgreeConfig
        UpConfigManager.getInstance().init(app);
        UpTraceInjection.getInstance().setPrivacyAgree(true);
        // initUpTrace is where the cold boot's start is recorded, so the finish below has a start
        // time to pair with.
        UPInitKitInjection.getInstance().initUpTrace(app);
        UpTraceInjection.getInstance().collectTraceProviderData();
        UpTraceInjection.provideManager().enableDataCollect();

        UpTraceInjection.provideManager().trackFinishColdBoot();

        JsonObject coldBoot = null;
        for (int i = 0; i < 100 && coldBoot == null; i++) {
            Thread.sleep(50);
            for (JsonObject trace : area.traces().subList(before, area.traces().size())) {
                if (trace.get("eventId").getAsString().equals("S_ColdBoot")) {
                    coldBoot = trace;
                }
            }
        }
        assertNotNull(coldBoot);
        // The times arrive as strings and are parsed to long; the finish must not be earlier than
        // the start.
        long start = Long.parseLong(coldBoot.get("startTime").getAsString());
        assertTrue(Long.parseLong(coldBoot.get("finishTime").getAsString()) >= start);
        assertTrue(coldBoot.get("completed").getAsBoolean());
    }

    /** GPS indoors gives no fix: the live request made for want of a last fix stops after its wait. */
    @Test
    public void locationRequestWithoutFixStopsAfterItsWait() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.initContext(app);
        // The permission is granted and GPS enabled, but no location is ever set, so there is no
        // last fix to return.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        UpTraceInjection.initialize(app, "YOUR_APP_KEY", "YOUR_APP_ID", "upm-app", UpTraceEnv.SC);

        UpTraceInjection.getInstance().collectTraceProviderData();
        // The main looper is idled until the live GPS request has registered its listener, for up
        // to 100 rounds of 50 ms.
        for (int i = 0; i < 100 && locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());

        // The main looper's clock is advanced by three minutes, which the test takes to be longer
        // than the request's wait, and the listener must then be gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertTrue(locations.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
    }
}
