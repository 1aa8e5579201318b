/*
 * Checks that UpEventTrace, set up with a GrowingIOChannel, passes events and their attributes to
 * GrowingAutotracker only while data collection is enabled. It also checks that a user id set by
 * UpEventTrace is attached to events and removed again by clearUserId. The channel must be set
 * before initializeTrace, and events are counted from a baseline because the tracker's event list
 * is shared.
 */
package com.galdarix.uhome.uplus.uptrace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.upgrowingiotrace.impl.GrowingIOChannel;
import com.growingio.android.sdk.autotrack.GrowingAutotracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UpEventTraceTest {

    /** Events reach GrowingIO with their attributes, only once collection is enabled. */
    @Test
    public void traceReachesGrowingIOOnceCollectionIsEnabled() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.initContext(app);
        // as BirdApplication.onCreate, UPEventTraceInitConfig and UPPrivacyAgreeConfig do it
        UpEventTrace.setTraceChannel(new GrowingIOChannel());
        UpEventTrace.initializeTrace(app);
        UpEventTrace.disableDataCollect();
        // GrowingAutotracker.get() may keep events from earlier work in the process, so only
        // events after this count are checked.
        int before = GrowingAutotracker.get().getTrackedEvents().size();
        // Sent while collection is disabled, so it must not reach the tracker; the count of two
        // below proves it.
        UpEventTrace.trace("before_consent");

        UpEventTrace.enableDataCollect();
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("device_type", "fridge");
        attributes.put("count", 3);
        UpEventTrace.trace("scan_result", attributes);
        UpEventTrace.setUserId("user-1");
        UpEventTrace.trace("app_start");
        UpEventTrace.clearUserId();

        List<GrowingAutotracker.Event> events = GrowingAutotracker.get().getTrackedEvents();
        List<GrowingAutotracker.Event> sent = events.subList(before, events.size());
        assertEquals(2, sent.size());
        assertEquals("scan_result", sent.get(0).name);
        assertEquals("fridge", sent.get(0).attributes.get("device_type"));
        // The integer 3 arrives as the string "3".
        assertEquals("3", sent.get(0).attributes.get("count"));
        // No user id was set when scan_result was traced.
        assertNull(sent.get(0).userId);
        assertEquals("app_start", sent.get(1).name);
        assertEquals("user-1", sent.get(1).userId);
        // clearUserId leaves the tracker with no login user.
        assertNull(GrowingAutotracker.get().getLoginUserId());
    }
}
