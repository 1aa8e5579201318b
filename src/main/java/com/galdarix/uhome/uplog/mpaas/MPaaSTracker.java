/*
 * Bounded producer-consumer log queue. offer adds entries without blocking, and run, started by
 * start on the shared pool, takes them one at a time and forwards each to the MPLogger method for
 * its level. When slicing is on, a long formatted message goes out as several consecutive calls
 * with the same tag. The running flag lets callers restart the loop after it ends on an exception.
 */
package com.galdarix.uhome.uplog.mpaas;

import com.galdarix.uhome.uplog.AndroidPrinter;
import com.galdarix.uhome.uplog.core.UpLogLevel;
import com.mpaas.mas.adapter.api.MPLogger;

import java.util.List;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Moves log delivery onto shared background threads so callers never block on MPLogger.
 */
public class MPaaSTracker implements Runnable {

    public static final String TAG = MPaaSTracker.class.getSimpleName();
    /**
     * Static and shared: each running loop gets its own pooled thread, so one tracker's loop
     * never holds back another's.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Slice length used until setSliceCount supplies a positive value.
     */
    private static final int DEFAULT_COUNT = 800;
    private AndroidPrinter printer;
    /**
     * Capacity is 3000; when the queue is full, new entries are dropped rather than blocking the
     * logging caller.
     */
    private BlockingDeque<MPaaSLogMo> queue = new LinkedBlockingDeque<>(3000);
    private volatile boolean running;
    private boolean sliceEnabled = false;
    private int sliceCount = DEFAULT_COUNT;

    public MPaaSTracker(AndroidPrinter printer) {
        this.printer = printer;
    }

    public boolean isRunning() {
        synchronized (this) {
            return running;
        }
    }

    public void start() {
        synchronized (this) {
            EXECUTOR.execute(this);
            // running is set inside the same lock that isRunning takes, so a caller sees true once
            // start returns.
            running = true;
        }
    }

    public void offer(MPaaSLogMo logMo) {
        try {
            boolean isOffer = queue.offer(logMo);
            // Warnings go straight to the AndroidPrinter instead of back into this queue, so a
            // full queue cannot feed itself.
            if (!isOffer) {
                printer.printLog(UpLogLevel.WARN, TAG, " The log queue is full ,msg:" + logMo.getMsg());
            }
        } catch (Exception e) {
            printer.printLog(UpLogLevel.ERROR, TAG, " The log queue offer error:" + e.getMessage());
        }
    }


    public void setSliceEnabled(boolean sliceEnabled) {
        this.sliceEnabled = sliceEnabled;
    }

    public void setSliceCount(int sliceCount) {
        // Zero or negative counts are ignored, and the previous count stays.
        if (sliceCount <= 0) {
            return;
        }
        this.sliceCount = sliceCount;
    }

    @Override
    public void run() {
        try {
            while (true) {
                // take blocks until an entry arrives; the loop exits only through an exception
                // such as interruption, after which running turns false and the next log call can
                // start a fresh loop.
                MPaaSLogMo logMo = queue.take();
                doPrint(logMo);
            }

        } catch (Exception e) {
            printer.printLog(UpLogLevel.ERROR, TAG, " The log queue run error:" + e.getMessage());
            synchronized (this) {
                running = false;
            }
        }
    }

    private void doPrint(MPaaSLogMo logMo) {
        if (logMo == null) {
            return;
        }
        UpLogLevel level = logMo.getLevel();
        String tag = logMo.getTag();
        String formatLog = logMo.getFormatLog();

        try {
            // Levels outside these five send nothing; a null level makes the switch throw, which
            // the Throwable catch below reports.
            switch (level) {
                case TRACE:
                    printLog(tag, formatLog, new MPaaSFunction<String, String>() {
                        @Override
                        public void apply(String tag, String msg) {
                            MPLogger.verbose(tag, msg);
                        }
                    });
                    break;
                case DEBUG:
                    printLog(tag, formatLog, new MPaaSFunction<String, String>() {
                        @Override
                        public void apply(String tag, String msg) {
                            MPLogger.debug(tag, msg);
                        }
                    });
                    break;
                case INFO:
                    printLog(tag, formatLog, new MPaaSFunction<String, String>() {
                        @Override
                        public void apply(String tag, String msg) {
                            MPLogger.info(tag, msg);
                        }
                    });
                    break;
                case WARN:
                    printLog(tag, formatLog, new MPaaSFunction<String, String>() {
                        @Override
                        public void apply(String tag, String msg) {
                            MPLogger.warn(tag, msg);
                        }
                    });
                    break;
                case ERROR:
                    printLog(tag, formatLog, new MPaaSFunction<String, String>() {
                        @Override
                        public void apply(String tag, String msg) {
                            MPLogger.error(tag, msg);
                        }
                    });
                    break;
            }
        } catch (Throwable e) {
            printer.printLog(UpLogLevel.ERROR, TAG, "doPrint() error: " + e.getMessage());
        }

    }

    private void printLog(String tag, String msg, MPaaSFunction<String, String> function) {
        // With a count of 800, a 2000-character message goes out as 800, 800 and 400 characters.
        if (sliceEnabled) {
            List<String> sliceMsgs = MPaaSHelper.sliceLog(sliceCount, msg);
            if (sliceMsgs != null) {
                for (String sliceMsg : sliceMsgs) {
                    function.apply(tag, sliceMsg);
                }
            }
        } else {
            function.apply(tag, msg);
        }
    }

}
