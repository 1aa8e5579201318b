/*
 * Checks that page trace, GrowingIO and analytics actions from an H5 page reach the Backend's
 * server areas. Page traces are sent on upload, so uploadUntil triggers uploads until the expected
 * messages show up. The helpers then search the PageTraceArea messages by action_code or by mode
 * and url. GrowingIO events are read from the autotracker's tracked list, and analytics batches
 * are pushed out with sendAllBatchData before the count is checked.
 */
package com.galdarix.uhome.uplus.nebula;

import static com.galdarix.uhome.uplus.nebula.NebulaStart.call;
import static com.galdarix.uhome.uplus.nebula.NebulaStart.param;
import static com.galdarix.uhome.uplus.nebula.NebulaStart.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebulacore.core.H5PageImpl;
import com.galdarix.uhome.analytics.report.AnalyticsManager;
import com.galdarix.uhome.uplus.page.trace.PageTraceInjection;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;
import com.galdarix.uhome.uplus.upgrowingiotrace.impl.GrowingIOChannel;
import com.growingio.android.sdk.autotrack.GrowingAutotracker;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.AnalyticsArea;
import server.Backend;
import server.PageTraceArea;

@RunWith(RobolectricTestRunner.class)
public class NebulaTraceModuleTest {

    /**
     * One page URL for all checks; the self page change adds #detail and the load test adds ?load,
     * so their messages can be told apart.
     */
    private static final String PAGE = "https://virtual.host.example/trace/index.html";

    /**
     * The page's lifecycle (started, paused, resumed, error, finished, closed), its click,
     * exposure and common events and a self page change reach the page trace server; gioTrack goes
     * to GrowingIO with its variables; h5TraceEvent goes to the analytics server; a click without
     * actionCode answers 900003.
     */
    @Test
    public void pageAndEventTraces() {
        Application app = RuntimeEnvironment.getApplication();
        Backend backend = MediaNebula.start();
        PageTraceArea traces = backend.area(PageTraceArea.class);
        // as BirdApplication.onCreate, UPEventTraceInitConfig and UPPrivacyAgreeConfig
        UpEventTrace.setTraceChannel(new GrowingIOChannel());
        UpEventTrace.initializeTrace(app);
        UpEventTrace.enableDataCollect();
        H5PageImpl page = NebulaStart.openPage(PAGE);

        // Lifecycle events are sent without waiting for answers; what they record is checked later
        // on the server.
        page.sendEvent("h5PagePause", null);
        page.sendEvent("h5PageResume", null);
        page.sendEvent("h5PageError", null);
        page.sendEvent("h5PageFinished", null);
        JSONObject extent = new JSONObject();
        extent.put("goodsId", "7");
        assertEquals("000000", call(page, "reportPageClickEvent", param("actionCode", "click_buy", "extentInfo", extent)).getString("retCode"));
        assertEquals("000000", call(page, "reportPageExposureEvent", param("url", PAGE, "actionCode", "expose_banner", "extentInfo", extent)).getString("retCode"));
        // This action takes snake_case keys, action_code and extend_info, unlike the click and
        // exposure calls.
        assertEquals("000000", call(page, "savePageCommonEvent", param("url", PAGE, "action_code", "share_goods", "mode", "custom", "extend_info", extent)).getString("retCode"));
        assertEquals("000000", call(page, "reportSelfPageChange", param("type", "GOTO", "selfPageUrl", PAGE + "#detail", "selfPageTitle", "Detail")).getString("retCode"));
        assertEquals("900003", call(page, "reportPageClickEvent", param("extentInfo", extent)).getString("retCode"));
        page.sendEvent("h5PageClosed", null);
        // Waits for the common event and the page view of the #detail URL.
        uploadUntil(traces, () -> codes(traces).contains("share_goods") && pageViewed(traces, PAGE + "#detail"));
        // The joined codes serve as the failure message.
        assertTrue(codes(traces), codes(traces).contains("click_buy") && codes(traces).contains("expose_banner")
                && codes(traces).contains("share_goods"));
        // the page's own start and its self page change are page views
        assertTrue(pageViewed(traces, PAGE) && pageViewed(traces, PAGE + "#detail"));
        JsonObject click = message(traces, "click_buy");
        // The click's extentInfo reaches the server as extend_info.
        assertEquals("7", click.getAsJsonObject("extend_info").get("goodsId").getAsString());
        assertEquals("custom", message(traces, "share_goods").get("mode").getAsString());

        // Counted first, so the two new events are read at tracked and tracked + 1 whatever was
        // tracked earlier.
        int tracked = GrowingAutotracker.get().getTrackedEvents().size();
        assertEquals("000000", call(page, "gioTrack", param("eventId", "MB10001")).getString("retCode"));
        JSONObject variable = new JSONObject();
        variable.put("room", "kitchen");
        assertEquals("000000", call(page, "gioTrackWithVariable", param("eventId", "MB10002", "variable", variable)).getString("retCode"));
        List<GrowingAutotracker.Event> events = GrowingAutotracker.get().getTrackedEvents();
        assertEquals("MB10001", events.get(tracked).name);
        assertEquals("kitchen", events.get(tracked + 1).attributes.get("room"));

        AnalyticsArea analytics = backend.area(AnalyticsArea.class);
        // Batch count before the call; after sendAllBatchData it must be larger.
        int batches = analytics.events().size();
        assertEquals("000000", call(page, "h5TraceEvent", param("eventId", "h5_buy", "attributes", variable)).getString("retCode"));
        AnalyticsManager.sendAllBatchData(app);
        assertTrue(analytics.events().size() > batches);
        // Without eventId the call is refused with 900003.
        assertEquals("900003", call(page, "h5TraceEvent", param("attributes", variable)).getString("retCode"));
    }

    /**
     * statPageEventData marks the page's screen start and end; the load time between the
     * two reaches the page trace server; a mark without tagName answers 900003.
     */
    @Test
    public void pageLoadTime() {
        PageTraceArea traces = MediaNebula.start().area(PageTraceArea.class);
        H5PageImpl page = NebulaStart.openPage(PAGE + "?load");

        // Timestamps are sent as strings; the load time expected later is 1800 − 1000 = 800.
        assertEquals("000000", call(page, "statPageEventData", param("pageName", PAGE + "?load", "tagName", "screen_start", "timeStamp", "1000")).getString("retCode"));
        assertEquals("000000", call(page, "statPageEventData", param("pageName", PAGE + "?load", "tagName", "screen_end", "timeStamp", "1800")).getString("retCode"));
        assertEquals("900003", call(page, "statPageEventData", param("pageName", PAGE + "?load")).getString("retCode"));
        uploadUntil(traces, () -> traces.messages().stream().anyMatch(m -> m.has("load_time")));
        assertTrue(traces.messages().stream().anyMatch(m -> m.has("load_time") && "800".equals(m.get("load_time").getAsString())));
    }

    /** The upload timer's runs, until the server has what the test waits for. */
    private static void uploadUntil(PageTraceArea traces, java.util.function.BooleanSupplier sent) {
        // Up to 40 rounds of an upload followed by a 500 ms wait, about 20 s, stopping as soon as
        // sent holds.
        for (int i = 0; i < 40 && !sent.getAsBoolean(); i++) {
            PageTraceInjection.provideManager().triggerUpload();
            long until = System.currentTimeMillis() + 500;
            // waitFor idles the main looper while it waits, so upload work posted there can run.
            waitFor(() -> System.currentTimeMillis() > until);
        }
    }

    private static boolean pageViewed(PageTraceArea area, String url) {
        // A message counts when its mode is 01 and its url equals the given one exactly, fragment
        // or query included.
        return area.messages().stream().anyMatch(m -> "01".equals(m.get("mode").getAsString()) && url.equals(m.get("url").getAsString()));
    }

    private static String codes(PageTraceArea area) {
        StringBuilder codes = new StringBuilder();
        for (JsonObject message : area.messages()) {
            // Messages without action_code add an empty slot, giving a comma-joined string that
            // callers search with contains.
            codes.append(message.has("action_code") ? message.get("action_code").getAsString() : "").append(',');
        }
        return codes.toString();
    }

    /**
     * The first message with that action_code; if none exists the test fails with the code named.
     */
    private static JsonObject message(PageTraceArea area, String actionCode) {
        for (JsonObject message : area.messages()) {
            if (message.has("action_code") && actionCode.equals(message.get("action_code").getAsString())) {
                return message;
            }
        }
        throw new AssertionError("no message " + actionCode);
    }
}
