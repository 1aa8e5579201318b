/*
 * Drives a real log upload through UpLoggerInjection to the backend's log-file area, first with
 * the area accepting and then with it refusing. Each round writes log lines first so there is a
 * file to zip. The area's upload list and the .zip files left in the log directory show whether
 * the zip was sent and deleted, or kept.
 */
package com.galdarix.uhome.uplog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galdarix.uhome.uplog.core.callback.UpLoadCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import server.Backend;
import server.LogFileArea;

@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    /** The log files are zipped and uploaded; the zip is deleted on success and kept on failure. */
    @Test
    public void logFilesAreZippedAndUploaded() throws Exception {
        LogFileArea area = Backend.start().area(LogFileArea.class);
        UpLogUploadSetup log = UpLogUploadSetup.start(RuntimeEnvironment.getApplication());
        // Earlier uploads are counted first, so the new upload is found at exactly this index.
        int uploaded = area.logFiles().size();

        log.writeLogs();
        assertEquals("success", upload());
        assertEquals(uploaded + 1, area.logFiles().size());
        LogFileArea.Upload upload = area.logFiles().get(uploaded);
        assertTrue(upload.fileName.endsWith(".zip") && upload.size > 0);
        assertEquals("YOUR_APP_ID", upload.call.header("appId"));
        // No zip is left behind after a successful upload.
        assertEquals(0, zips(log.dir));

        // While the area refuses, the upload fails and the zip stays. The flag is cleared before
        // the zip count so later uploads are not refused.
        area.setRefusing(true);
        log.writeLogs();
        assertTrue(upload().startsWith("failed"));
        area.setRefusing(false);
        assertEquals(1, zips(log.dir));
    }

    /**
     * Polls up to 200 rounds of 50 ms, about ten seconds, idling the main looper each round in
     * case callbacks are posted there. Returns "null" when no callback arrived.
     */
    private static String upload() throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        UpLoggerInjection.uploadLogFile(new UpLoadCallback() {
            @Override public void onSuccess() { result.set("success"); }
            @Override public void onComplete() { }
            @Override public void progress(int progress) { }
            @Override public void onFailed(Throwable throwable) { result.set("failed: " + throwable.getMessage()); }
        });
        for (int i = 0; i < 200 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return String.valueOf(result.get());
    }

    private static int zips(File dir) {
        // listFiles returns null when the directory is missing or unreadable, and that case is
        // counted as zero.
        File[] zips = dir.listFiles((d, name) -> name.endsWith(".zip"));
        return zips == null ? 0 : zips.length;
    }
}
