/*
 * Robolectric tests of MobEvent and AnalyticsManager against the Backend's AnalyticsArea. Events
 * and caught exceptions are stored locally and leave only when sendAllBatchData sends them as
 * batch messages, while a custom trace is sent on its own and is polled for. Checks count only
 * messages after a size recorded beforehand, and the local store is inspected through reflection
 * to check that sent or expired events leave together with their headers.
 */
package com.galdarix.uhome.uAnalytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galdarix.uhome.analytics.db.AnalyticsDatabase;
import com.galdarix.uhome.analytics.model.ProtoBufHttpHead;
import com.galdarix.uhome.analytics.protobuffer.MessageAnalytics;
import com.galdarix.uhome.analytics.protobuffer.TraceDILog;
import com.galdarix.uhome.analytics.report.AnalyticsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.AnalyticsArea;
import server.Backend;

@RunWith(RobolectricTestRunner.class)
public class MobEventTest {

    /** An event and an uncaught exception are stored and sent in a batch; a trace is sent at once. */
    @Test
    public void eventsExceptionsAndTracesReachTheirHosts() throws Exception {
        AnalyticsArea area = Backend.start().area(AnalyticsArea.class);
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> attributes = new HashMap<>();
        attributes.put("button", "add_device");
        // The batch count is recorded first, so only batches sent by this test are parsed below.
        int batches = area.events().size();

        // as the H5 action h5TraceEvent (nebula UpAnalyticsModule) does it
        MobEvent.onEvent(app, "h5_click", attributes);
        // With exception catching enabled, calling the default handler directly records the
        // exception without actually ending the thread.
        MobEvent.setExceptionCatchEnabled(app, true);
        Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        // the batch the app start (batch policy) or the realtime timer sends
        AnalyticsManager.sendAllBatchData(app);

        List<AnalyticsArea.Message> events = area.events();
        String batch = "";
        // Only messages of kind "2001" are parsed as BatchData, and their text forms are joined so
        // that one contains check covers all batches.
        for (AnalyticsArea.Message message : events.subList(batches, events.size())) {
            if (message.kind.equals("2001")) {
                batch += MessageAnalytics.BatchData.parseFrom(message.bytes).toString();
            }
        }
        assertTrue(batch, batch.contains("eid: \"h5_click\""));
        assertTrue(batch, batch.contains("eventValue: \"add_device\""));
        assertTrue(batch, batch.contains("errortype: \"java.lang.IllegalStateException\""));

        HashMap<String, String> trace = new HashMap<>();
        trace.put("step", "bind_ok");
        AnalyticsManager.reportCustomEvent(app, "op", trace);
        // The trace goes out without a batch send and arrives asynchronously, so the test waits
        // until at least one has arrived.
        await(() -> !area.traces().isEmpty());
        AnalyticsArea.Message sent = area.traces().get(area.traces().size() - 1);
        String text = TraceDILog.UTraceMain.parseFrom(sent.bytes).toString();
        // The newest trace must have kind "op", the event name, and carry the step value.
        assertTrue(text, sent.kind.equals("op") && text.contains("value: \"bind_ok\""));
    }

    /** An event with its own header is sent once and then leaves the store. */
    @Test
    public void headedEventIsSentOnce() {
        AnalyticsArea area = Backend.start().area(AnalyticsArea.class);
        Application app = RuntimeEnvironment.getApplication();
        MobEvent.onEvent(app, "open", new HashMap<>());
        // The header-carrying event is stored beside a plain one, so the send covers both.
        AnalyticsManager.trackEvent(app, "h5_buy", new HashMap<>(), 1, head());
        AnalyticsManager.sendAllBatchData(app);
        int sent = area.events().size();
        // A second send must add no messages, which shows the first send removed the headed event
        // from the store.
        AnalyticsManager.sendAllBatchData(app);
        assertEquals(sent, area.events().size());
    }

    /** The cleanup deletes an expired event together with its header. */
    @Test
    public void expiredEventLeavesWithItsHeader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MobEvent.onEvent(app, "open", new HashMap<>());
        AnalyticsManager.trackEvent(app, "h5_buy", new HashMap<>(), 1, head());
        Field helper = AnalyticsDatabase.class.getDeclaredField("dbHelper");
        helper.setAccessible(true);
        // The private dbHelper field is reached by reflection to get direct write access to the
        // store.
        SQLiteDatabase db = ((SQLiteOpenHelper) helper.get(AnalyticsDatabase.getInstance(app))).getWritableDatabase();
        // Every event row's timedate is set far into the past, so cleanup treats all of them as
        // expired.
        db.execSQL("update uanalytics_table set timedate = '2000-01-01 00:00:00'");
        AnalyticsDatabase.getInstance(app).cleanup();
        // The header table must be empty, so the header rows were deleted along with their expired
        // events.
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "uanalytics_header"));
    }

    private static ProtoBufHttpHead head() {
        ProtoBufHttpHead head = new ProtoBufHttpHead();
        head.addHeader("channel", "store");
        return head;
    }

    /**
     * Polls up to 100 times at 50 ms, about five seconds, then asserts the condition once more so
     * a timeout fails the test.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
