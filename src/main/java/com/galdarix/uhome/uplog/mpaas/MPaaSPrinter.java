/*
 * Logging printer that queues every message, with its capture time, on an MPaaSTracker for
 * background delivery to MPLogger, and echoes it to an AndroidPrinter only when debug is enabled.
 * The tracker loop is started on the first message and again whenever it has stopped. Slice
 * settings are passed straight to the tracker.
 */
package com.galdarix.uhome.uplog.mpaas;

import com.galdarix.uhome.uplog.AndroidPrinter;
import com.galdarix.uhome.uplog.core.UpLogLevel;
import com.galdarix.uhome.uplog.core.UpLogPrinter;

public class MPaaSPrinter implements UpLogPrinter {
    private final AndroidPrinter printer = new AndroidPrinter();
    private boolean debugEnabled;
    private final MPaaSTracker mPaaSTracker = new MPaaSTracker(printer);

    public boolean isDebugEnabled() {
        return debugEnabled;
    }
    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }
    public void setSliceEnabled(boolean sliceEnabled){
        mPaaSTracker.setSliceEnabled(sliceEnabled);
    }
    public void setSliceCount(int sliceCount){
        mPaaSTracker.setSliceCount(sliceCount);
    }

    @Override
    public void printLog(UpLogLevel level, String tag, String msg) {
        // 先收集log
        collectionLog(level, tag, msg);

        if (debugEnabled) {
            printer.printLog(level, tag, msg);
        }
    }

    private void collectionLog(UpLogLevel level, String tag, String msg) {
        // The timestamp is taken here, at log time, not when the background loop delivers the
        // entry.
        MPaaSLogMo logMo = new MPaaSLogMo(level,tag,msg, System.currentTimeMillis());
        if(!mPaaSTracker.isRunning()){
            mPaaSTracker.start();
        }
        mPaaSTracker.offer(logMo);
    }

}
