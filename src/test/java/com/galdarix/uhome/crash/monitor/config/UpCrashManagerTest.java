/*
 * Drives the crash path end to end against a backend area that records every upload: a Java crash
 * through xCrash's handler, a reported user exception, the start record and logs on upload(), and
 * a native tombstone file. Several singletons keep state across tests in one process, so they are
 * reset by reflection before the crash manager is initialized. Counts taken first let each
 * assertion measure only what this test added.
 */
package com.galdarix.uhome.crash.monitor.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.galdarix.uhome.crash.monitor.tools.CrashCollectService;
import com.galdarix.uhome.uplog.UpLogUploadSetup;

import repackage.com.haier.uhome.crash.monitor.AppHolder;
import repackage.com.haier.uhome.crash.monitor.ServiceClient;
import repackage.com.haier.uhome.crash.monitor.ServiceConnector;
import repackage.com.haier.uhome.crash.monitor.TombstonePusher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import kotlin.Lazy;
import server.Backend;
import server.LogFileArea;
import xcrash.XCrash;

@RunWith(RobolectricTestRunner.class)
public class UpCrashManagerTest {

    /**
     * A Java crash is written and uploaded; on upload() the logs around it, a user exception
     * and the start record follow (the latter two through the crash collect service's binder).
     */
    @Test
    public void javaCrashIsCapturedAndUploaded() throws Exception {
        LogFileArea area = Backend.start().area(LogFileArea.class);
        Application app = RuntimeEnvironment.getApplication();
        // the runtime's own handler, which xCrash hands the crash on to
        AtomicReference<Throwable> rethrown = new AtomicReference<>();
        // Must be set before initCrashReportManager: a handler installed afterwards would replace
        // xCrash's instead of sitting behind it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> rethrown.set(e));
        // binding the crash collect service gives its binder, as the system would
        CrashCollectService service = Robolectric.setupService(CrashCollectService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, CrashCollectService.class), service.onBind(new Intent()));
        UpLogUploadSetup log = UpLogUploadSetup.start(app);
        log.writeLogs();
        int logFiles = area.logFiles().size();
        int crashes = area.crashFiles().size();
        int starts = area.starts().size();

        // xCrash starts once per process: an app start by an earlier test has started it already
        Field started = XCrash.class.getDeclaredField("initialized");
        started.setAccessible(true);
        // With the static flag cleared, the init call below runs xCrash's setup again in this
        // process.
        started.set(null, false);
        // and the crash collect service client is made once too: a bind an earlier test started ended
        // with that test's main looper, unanswered, so this start binds again
        Field made = AppHolder.class.getDeclaredField("crashClient$delegate");
        made.setAccessible(true);
        Lazy<?> client = (Lazy<?>) made.get(null);
        if (client.isInitialized()) {
            Object tools = client.getValue();
            ServiceConnector<?> connector = ((ServiceClient<?>) tools.getClass().getMethod("getService").invoke(tools)).getServiceConnector();
            // A connector that already holds a service is left as it is; only one left waiting
            // without a service is set back to disconnected.
            if (connector.getService() == null) {
                Field state = ServiceConnector.class.getDeclaredField("state");
                state.setAccessible(true);
                state.set(connector, ServiceConnector.STATE_DISCONNECTED);
            }
        }
        // as UPInitKitInjection.initUpCrash and UPCrashUploadConfig
        UpCrashManager.INSTANCE.initCrashReportManager(app, "YOUR_APP_ID", "upm-app", Region.CHINA, ProductEnvironment.SHENG_CHAN)
                .setClientId("client-1")
                .setUserId("user-1")
                .setPrivacyAgree(true);
        // The handler may not be in place when the init call returns, so the crash is raised only
        // once the default handler is xCrash's.
        await(() -> Thread.getDefaultUncaughtExceptionHandler().getClass().getName().equals("xcrash.JavaCrashHandler"));

        IllegalStateException crash = new IllegalStateException("crash-test");
        // Calling the handler directly raises the crash without ending the test thread; the crash
        // upload is already recorded when it returns, as the next lines check without awaiting.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        assertEquals(crash, rethrown.get());
        List<LogFileArea.Upload> crashFiles = area.crashFiles();
        assertEquals(crashes + 1, crashFiles.size());
        LogFileArea.Upload upload = crashFiles.get(crashes);
        assertEquals("upload.example", upload.call.host());
        assertEquals("client-1", upload.call.header("clientId"));
        assertTrue(upload.fileName.endsWith(".zip"));

        UpCrashManager.INSTANCE.reportUserException("NetError", "timeout of device list", "at Demo.load()");
        UpCrashManager.INSTANCE.upload(true, true);
        // Needs a second crash file (the user exception), a new start record and new log files
        // together before going on.
        await(() -> area.crashFiles().size() == crashes + 2 && area.starts().size() > starts
                && area.logFiles().size() > logFiles);
        LogFileArea.Upload exception = area.crashFiles().get(crashes + 1);
        assertEquals("api.example", exception.call.host());
        assertTrue(exception.fileName.startsWith("exception_"));
        assertEquals("YOUR_APP_ID", area.starts().get(area.starts().size() - 1).get("appId").getAsString());
        // the upload headers (user and client ids) stay out of the system log
        List<ShadowLog.LogItem> httpLog = ShadowLog.getLogsForTag("UpCrash-HttpLogger");
        assertFalse(httpLog.isEmpty());
        for (ShadowLog.LogItem item : httpLog) {
            // The message doubles as the failure text, so a failure shows which log line contained
            // the user id.
            assertFalse(item.msg, item.msg.contains("user-1"));
        }

        // a native tombstone left without report dimensions is zipped and uploaded as it is
        Field chain = TombstonePusher.class.getDeclaredField("chainActive");
        chain.setAccessible(true);
        AtomicBoolean chainActive = (AtomicBoolean) chain.get(null);
        // after the upload chain above has ended
        await(() -> !chainActive.get());
        // The name ends in .xcrash; the assertion below expects the same name ending in .zip for
        // the upload.
        File tombstone = new File(app.getExternalFilesDir(null), "logs/upcrashreport/tombstone_00001700000000000000_1.0__demo.native.xcrash");
        Files.write(tombstone.toPath(), "Crash type: 'native'\nCrash time: '2026-01-01T08:00:00.000+0800'\n".getBytes());
        UpCrashManager.INSTANCE.upload(false, true);
        await(() -> area.crashFiles().size() == crashes + 3);
        LogFileArea.Upload nativeCrash = area.crashFiles().get(crashes + 2);
        assertEquals("tombstone_00001700000000000000_1.0__demo.native.zip", nativeCrash.fileName);
        assertFalse(nativeCrash.call.body().contains("CustomCrashInfoReportDimensions"));
    }

    /**
     * Up to 200 rounds of idling the main looper and sleeping 50 ms, so roughly 10 seconds plus
     * idle time; the final assert reports a timeout if the condition never held.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
