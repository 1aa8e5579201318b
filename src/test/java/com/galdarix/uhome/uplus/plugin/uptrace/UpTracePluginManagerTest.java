/*
 * Drives the trace plugin through a Flutter engine's "uplustrace" method channel and checks what
 * the backend's trace area receives. The trace SDK, storage and engine are set up first. Four
 * calls must then answer success, and a start without eventId must answer an error. Uploads arrive
 * in the background, so the test polls the area and then matches the new traces by eventId.
 */
package com.galdarix.uhome.uplus.plugin.uptrace;

import static com.galdarix.uhome.uplus.flutter.plugin.vdn.FlutterStart.invoke;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.flutter.plugin.vdn.FlutterStart;
import com.galdarix.uhome.uplus.plugin.PluginCalls;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.uplus.uptrace.UpTraceInjection;
import com.galdarix.uhome.uplus.uptrace.constant.UpTraceEnv;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.FlutterEngine;
import server.Backend;
import server.UpTraceArea;

@RunWith(RobolectricTestRunner.class)
public class UpTracePluginManagerTest {

    /**
     * On the Flutter "uplustrace" channel, start/finish of an event and the cold-boot finish
     * reach the trace server; a start without eventId answers its error.
     */
    @Test
    public void traceActionsForFlutter() {
        UpTraceArea area = Backend.start().area(UpTraceArea.class);
        Application app = RuntimeEnvironment.getApplication();
        AppContext.initContext(app);
        // as UPInitKitInjection.initUpTrace and UPPrivacyAgreeConfig
        UpTraceInjection.initialize(app, "YOUR_APP_KEY", "YOUR_APP_ID", "upm-app", UpTraceEnv.SC);
        UpTraceInjection.getInstance().setPrivacyAgree(true);
        UpTraceInjection.provideManager().enableDataCollect();
        UpStorageInjection.INSTANCE.initialize(app, "_SYBIRD_APP_COMMON_STORAGE_");
        FlutterEngine engine = FlutterStart.start(app);
        // Traces already in the area before the calls are skipped, so only the uploads caused by
        // this test are counted.
        int before = area.traces().size();

        assertEquals("000000", retCode(invoke(engine, "uplustrace", "startTrackForUpTrace", args("eventId", "N_OpenScan", "extraInfo", args("page", "scan")))));
        assertEquals("000000", retCode(invoke(engine, "uplustrace", "finishTrackForUpTrace", args("eventId", "N_OpenScan", "extraInfo", args("result", "ok")))));
        assertEquals("000000", retCode(invoke(engine, "uplustrace", "startTrackForUpTrace", args("eventId", "S_ColdBoot"))));
        assertEquals("000000", retCode(invoke(engine, "uplustrace", "trackFinishColdBootForUpTrace", null)));
        // Only the first 12 characters of the answer's text are compared, so any message after the
        // code does not affect the check.
        assertEquals("error 900003", invoke(engine, "uplustrace", "startTrackForUpTrace", args("extraInfo", args("page", "scan"))).toString().substring(0, 12));

        // Uploads happen in the background, so the test waits for at least two new traces: one for
        // N_OpenScan and one for S_ColdBoot.
        PluginCalls.waitFor(() -> area.traces().size() >= before + 2);
        Map<String, JsonObject> sent = new HashMap<>();
        for (JsonObject trace : area.traces().subList(before, area.traces().size())) {
            // The map is keyed by eventId, so a second trace with the same eventId replaces the
            // first one.
            sent.put(trace.get("eventId").getAsString(), trace);
        }
        // The finish and start extras are read from the same trace object, which shows that the
        // start and finish of N_OpenScan were joined into one upload.
        assertEquals("ok", sent.get("N_OpenScan").getAsJsonObject("finishExtraInfo").get("result").getAsString());
        assertEquals("scan", sent.get("N_OpenScan").getAsJsonObject("startExtraInfo").get("page").getAsString());
        assertNotNull(sent.get("S_ColdBoot"));
    }

    /**
     * Fails with the answer's text as the message unless its kind is "success", then reads retCode
     * from the answer value, which must be a Map or the cast throws.
     */
    private static Object retCode(FlutterStart.Answer answer) {
        assertEquals(answer.toString(), "success", answer.kind);
        return ((Map<?, ?>) answer.value).get("retCode");
    }

    /**
     * Pairs consecutive arguments as key and value; for example, args("eventId", "N_OpenScan")
     * gives {eventId=N_OpenScan}. An odd count throws ArrayIndexOutOfBoundsException, a non-String
     * key throws ClassCastException, and a repeated key keeps the later value.
     */
    private static Map<String, Object> args(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
