/*
 * Exercises the logging facade end to end under Robolectric. Module loggers are created after
 * initialize, and their lines go both to the console, captured by ShadowLog, and to
 * length-delimited LogMetaData records in .log files under the save path, which the tests read
 * back. The first test checks level filtering, masking, the console switch and the hooked system
 * log; the second checks that a single line is written without a full batch. Both wait by polling
 * with sleeps because printing and writing run on worker threads.
 */
package com.galdarix.uhome.uplog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galdarix.uhome.uplog.core.UpLogLevel;
import com.galdarix.uhome.uplog.core.UpLogSettings;
import com.galdarix.uhome.uplog.tofile.LogMetaDataProto.LogMetaData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.slf4j.Logger;
import org.slf4j.impl.UpLoggerAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UpLoggerInjectionTest {

    /** A module logger's records land in the log directory, filtered and masked. */
    @Test
    public void loggerRecordsLandInLogDirectory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, String> names = new HashMap<>();
        names.put("UpStorage", "通用存储库");
        // as UPlusKitUpLogInit does it
        UpLoggerInjection.initialize(app, (files, callback) -> { }, names);
        UpLogSettings settings = UpLoggerInjection.provideManager().getUpLogSettings();
        settings.setVersionName("1.0.0");
        settings.setSaveLogPath(app.getFilesDir().getPath());
        settings.enableWriteLog(true);
        UpLoggerInjection.provideManager().setMaxLogsPerSecond(2400);

        UpLoggerInjection.setLoggerLevel(UpLogLevel.INFO);
        UpLoggerInjection.enableConsoleLog(true);
        Logger logger = UpLoggerInjection.provideManager().createLogger("UpStorage");
        assertTrue(logger instanceof UpLoggerAdapter);

        // debug is below the INFO level set above, so this line must appear neither on the console
        // nor in the file.
        logger.debug("below-level");
        // The argument holds a phone number; the console and the file are both expected to show it
        // as **** while keeping the rest of the text.
        logger.info("console-on {}", "{phone=13800001111, city=Qingdao}");
        // the switch is read when the print worker takes the line: let it print before turning it off
        for (int tries = 0; tries < 100 && console().isEmpty(); tries++) {
            Thread.sleep(50);
        }
        assertTrue(console().contains("console-on {phone=****"));
        // The console is turned off only after the wait, so console-off is still written to the
        // file but is never printed, as the final assertion checks.
        UpLoggerInjection.enableConsoleLog(false);
        logger.info("console-off");
        // With system-log hooking on, the woven call's tag and message are recorded under the
        // UpHook tag as [DemoTag]hooked.
        UpLoggerInjection.enableHookSysLog(true);
        // a woven android.util.Log.i call, as the app's *$_lancet classes make it
        assertEquals(0, AndroidPrinter$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_info("DemoTag", "hooked"));

        // The records are read only after a flush, so everything logged above is already in the
        // files.
        List<LogMetaData> records = flushAndRead(logger, new File(settings.getSaveLogPath()));
        String storage = messages(records, "UpStorage");
        assertTrue(storage.contains("console-on {phone=****, city=Qingdao}"));
        assertTrue(storage.contains("console-off"));
        assertFalse(storage.contains("below-level"));
        assertFalse(storage.contains("13800001111"));
        assertTrue(messages(records, "UpHook").contains("[DemoTag]hooked"));
        for (LogMetaData record : records) {
            // other modules' loggers left running by earlier tests share the log directory
            if ("UpStorage".equals(record.getTag()) || "UpHook".equals(record.getTag())) {
                assertEquals("INFO", record.getLevel());
            }
        }

        // This is checked after the file read, by which time a late print of console-off would
        // already be in ShadowLog.
        assertFalse(console().contains("console-off"));
    }

    /** Fewer than ten records still reach the log file, handed over by the 15-second timer. */
    @Test
    public void fewRecordsAreWrittenByTheTimer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UpLoggerInjection.initialize(app, (files, callback) -> { }, Collections.singletonMap("UpTimer", "计时"));
        UpLogSettings settings = UpLoggerInjection.provideManager().getUpLogSettings();
        settings.setSaveLogPath(app.getFilesDir().getPath());
        settings.enableWriteLog(true);
        UpLoggerInjection.setLoggerLevel(UpLogLevel.INFO);
        // A single line is fewer than a batch of ten, so only the timer can hand it over. The poll
        // below allows up to 200 × 100 ms, about twenty seconds, which covers the 15-second timer.
        UpLoggerInjection.provideManager().createLogger("UpTimer").info("lone");
        List<LogMetaData> records = new ArrayList<>();
        for (int tries = 0; tries < 200 && !messages(records, "UpTimer").contains("lone"); tries++) {
            Thread.sleep(100);
            records = read(new File(settings.getSaveLogPath()));
        }
        assertTrue(messages(records, "UpTimer").contains("lone"));
    }

    /**
     * Collects the messages Robolectric captured from android.util.Log under the UpStorage tag,
     * one per line.
     */
    private static String console() {
        StringBuilder builder = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UpStorage")) {
            builder.append(item.msg).append('\n');
        }
        return builder.toString();
    }

    /** Logs a marker and ten more lines (the writer hands over batches of ten), then reads the records. */
    private static List<LogMetaData> flushAndRead(Logger logger, File dir) throws Exception {
        // The poll looks for marker. The ten fillers after it make sure a batch of ten containing
        // the marker fills up, whatever lines were already pending.
        logger.info("marker");
        for (int i = 0; i < 10; i++) {
            logger.info("filler");
        }
        List<LogMetaData> records = new ArrayList<>();
        // Polls up to 100 × 100 ms and returns whatever was read, even if the marker never
        // appeared.
        for (int tries = 0; tries < 100 && !messages(records, "UpStorage").contains("marker"); tries++) {
            Thread.sleep(100);
            records = read(dir);
        }
        return records;
    }

    /**
     * Parses every .log file in the directory as a sequence of length-delimited LogMetaData
     * messages; parseDelimitedFrom returns null at end of stream, which ends the loop. A missing
     * directory gives an empty list.
     */
    private static List<LogMetaData> read(File dir) throws Exception {
        List<LogMetaData> records = new ArrayList<>();
        File[] files = dir.listFiles((d, name) -> name.endsWith(".log"));
        if (files == null) {
            return records;
        }
        for (File file : files) {
            try (InputStream in = new FileInputStream(file)) {
                LogMetaData record;
                while ((record = LogMetaData.parseDelimitedFrom(in)) != null) {
                    records.add(record);
                }
            }
        }
        return records;
    }

    /**
     * Joins the messages of records with the given tag, one per line, so callers can search them
     * with contains.
     */
    private static String messages(List<LogMetaData> records, String tag) {
        StringBuilder builder = new StringBuilder();
        for (LogMetaData record : records) {
            if (tag.equals(record.getTag())) {
                builder.append(record.getLogMessage()).append('\n');
            }
        }
        return builder.toString();
    }
}
