package com.galdarix.uhome.uplog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.galdarix.uhome.uplog.core.UpLogLevel;
import com.galdarix.uhome.uplog.core.UpLogSettings;
import com.galdarix.uhome.uplog.core.callback.UpLoadCallback;
import com.galdarix.uhome.uplog.core.define.UpLogEnvDef;
import com.galdarix.uhome.uplog.core.delegate.UploadFileDelegate;
import com.galdarix.uhome.uplog.upload.LogUploadImpl;
import com.galdarix.uhome.uplog.upload.helper.AppInfoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.slf4j.Logger;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import server.Backend;
import server.LogFileArea;

@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    /** Job 5: the log files are zipped and uploaded; the zip is deleted on success and kept on failure. */
    @Test
    public void logFilesAreZippedAndUploaded() throws Exception {
        LogFileArea area = Backend.start().area(LogFileArea.class);
        Application app = RuntimeEnvironment.getApplication();
        // as UPlusKitUpLogInit: uploads go through LogUploadImpl with the app's info
        initialize(app, new LogUploadImpl(new AppInfoProvider() {
            @Override public UpLogEnvDef getLogEnv() { return UpLogEnvDef.SC; }
            @Override public String getAppId() { return "YOUR_APP_ID"; }
            @Override public String getClientId() { return "client-1"; }
            @Override public String getUpmAppId() { return "upm-app"; }
            @Override public int getVersionCode() { return 1; }
            @Override public String getVersionName() { return "1.0.0"; }
        }));
        UpLogSettings settings = UpLoggerInjection.provideManager().getUpLogSettings();
        settings.setVersionName("1.0.0");
        settings.setSaveLogPath(app.getFilesDir().getPath());
        settings.enableWriteLog(true);
        UpLoggerInjection.provideManager().setMaxLogsPerSecond(2400);
        UpLoggerInjection.setLoggerLevel(UpLogLevel.INFO);
        UpLoggerInjection.setPrivacyAgree(true);
        Logger logger = UpLoggerInjection.provideManager().createLogger("LogUpload");
        File dir = new File(settings.getSaveLogPath());
        int uploaded = area.logFiles().size();

        writeLogs(logger, dir);
        assertEquals("success", upload());
        LogFileArea.Upload upload = area.logFiles().get(area.logFiles().size() - 1);
        assertEquals(uploaded + 1, area.logFiles().size());
        assertTrue(upload.fileName.endsWith(".zip") && upload.size > 0);
        assertEquals("YOUR_APP_ID", upload.call.header("appId"));
        assertEquals(0, zips(dir).size());

        area.setRefusing(true);
        writeLogs(logger, dir);
        assertTrue(upload().startsWith("failed"));
        area.setRefusing(false);
        assertEquals(1, zips(dir).size());
    }

    /** The facade is process-wide: another test of this JVM may have set it up with its own delegate. */
    private static void initialize(Application app, UploadFileDelegate delegate) throws Exception {
        UpLoggerInjection.initialize(app, delegate, Collections.singletonMap("LogUpload", "日志上传"));
        Field field = UpLoggerInjection.class.getDeclaredField("mUploadDelegate");
        field.setAccessible(true);
        field.set(null, delegate);
    }

    private static String upload() throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        UpLoggerInjection.uploadLogFile(new UpLoadCallback() {
            @Override public void onSuccess() { result.set("success"); }
            @Override public void onComplete() { }
            @Override public void progress(int progress) { }
            @Override public void onFailed(Throwable throwable) { result.set("failed: " + throwable.getMessage()); }
        });
        await(() -> result.get() != null);
        return result.get();
    }

    /** The writer hands lines over in batches of ten. */
    private static void writeLogs(Logger logger, File dir) throws InterruptedException {
        for (int i = 0; i < 11; i++) {
            logger.info("line {}", i);
        }
        await(() -> {
            File[] logs = dir.listFiles((d, name) -> name.endsWith(".log"));
            return logs != null && logs.length > 0 && logs[0].length() > 0;
        });
    }

    private static List<File> zips(File dir) {
        File[] zips = dir.listFiles((d, name) -> name.endsWith(".zip"));
        return zips == null ? Collections.emptyList() : java.util.Arrays.asList(zips);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
