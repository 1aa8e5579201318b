/*
 * Builds the logging facade with LogUploadImpl as its upload delegate and fixed app details. It
 * then turns on file writing into the app's files directory and returns a logger together with
 * that directory. writeLogs produces log content and waits until a .log file there is non-empty,
 * which the upload tests need before they ask for an upload.
 */
package com.galdarix.uhome.uplog;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galdarix.uhome.uplog.core.UpLogLevel;
import com.galdarix.uhome.uplog.core.UpLogSettings;
import com.galdarix.uhome.uplog.core.define.UpLogEnvDef;
import com.galdarix.uhome.uplog.core.delegate.UploadFileDelegate;
import com.galdarix.uhome.uplog.upload.LogUploadImpl;
import com.galdarix.uhome.uplog.upload.helper.AppInfoProvider;

import org.slf4j.Logger;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;

/** Sets up logging with the real upload as UPlusKitUpLogInit and UPPrivacyAgreeConfig do it, for the upload tests. */
public final class UpLogUploadSetup {
    public final Logger logger;
    public final File dir;

    private UpLogUploadSetup(Logger logger, File dir) {
        this.logger = logger;
        this.dir = dir;
    }

    public static UpLogUploadSetup start(Application app) throws Exception {
        // The appId given here is the header value LogUploadTest expects on the upload call.
        UploadFileDelegate delegate = new LogUploadImpl(new AppInfoProvider() {
            @Override public UpLogEnvDef getLogEnv() { return UpLogEnvDef.SC; }
            @Override public String getAppId() { return "YOUR_APP_ID"; }
            @Override public String getClientId() { return "client-1"; }
            @Override public String getUpmAppId() { return "upm-app"; }
            @Override public int getVersionCode() { return 1; }
            @Override public String getVersionName() { return "1.0.0"; }
        });
        UpLoggerInjection.initialize(app, delegate, Collections.singletonMap("LogUpload", "日志上传"));
        // the facade is process-wide: another test of this JVM may have set it up with its own delegate
        Field field = UpLoggerInjection.class.getDeclaredField("mUploadDelegate");
        field.setAccessible(true);
        // The field is static, so it is set with a null target; this replaces whichever delegate
        // the facade already held.
        field.set(null, delegate);
        UpLogSettings settings = UpLoggerInjection.provideManager().getUpLogSettings();
        settings.setVersionName("1.0.0");
        settings.setSaveLogPath(app.getFilesDir().getPath());
        settings.enableWriteLog(true);
        UpLoggerInjection.provideManager().setMaxLogsPerSecond(2400);
        UpLoggerInjection.setLoggerLevel(UpLogLevel.INFO);
        UpLoggerInjection.setPrivacyAgree(true);
        // The logger's module name, LogUpload, matches the key of the name map passed to
        // initialize.
        return new UpLogUploadSetup(UpLoggerInjection.provideManager().createLogger("LogUpload"),
                new File(settings.getSaveLogPath()));
    }

    /** Writes lines until a log file has them (the writer hands lines over in batches of ten). */
    public void writeLogs() throws InterruptedException {
        // Eleven lines are written, one more than a batch of ten, so at least one full batch is
        // handed to the writer.
        for (int i = 0; i < 11; i++) {
            logger.info("line {}", i);
        }
        // Waits up to 200 × 50 ms, about ten seconds, then asserts so that a missing file fails
        // with a message.
        for (int i = 0; i < 200 && !hasLogs(); i++) {
            Thread.sleep(50);
        }
        assertTrue("no log file", hasLogs());
    }

    /**
     * Only the first listed .log file is checked. A null listing, such as for a missing directory,
     * counts as no logs.
     */
    private boolean hasLogs() {
        File[] logs = dir.listFiles((d, name) -> name.endsWith(".log"));
        return logs != null && logs.length > 0 && logs[0].length() > 0;
    }
}
