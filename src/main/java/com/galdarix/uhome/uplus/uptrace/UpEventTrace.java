/*
 * Static front for event tracing that forwards each call to one pluggable TraceChannel held in a
 * static field. setTraceChannel should come before initializeTrace, because only initializeTrace
 * hands the Application to the channel; a channel set afterwards receives calls but never its
 * initializeTrace. Until initializeTrace has run, the forwarding methods other than getSessionId
 * return without effect, and executeTrace reports failure instead.
 */
package com.galdarix.uhome.uplus.uptrace;

import android.app.Application;

import com.galdarix.uhome.uplus.uptrace.util.UpTraceLog;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class UpEventTrace {

    /**
     * Can be replaced by setTraceChannel at any time; null turns every forward into a no-op.
     */
    private static TraceChannel mTraceChannels;
    /**
     * Set by initializeTrace and never cleared here.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Warns on each call made while no channel is set; callers still test the result for null.
     */
    private static TraceChannel getTraceChannel() {
        if (mTraceChannels == null) {
            UpTraceLog.logger().warn("mTraceChannels is null");
        }
        return mTraceChannels;
    }

    public static void setTraceChannel(final TraceChannel traceChannel) {
        mTraceChannels = traceChannel;
    }

    /**
     * Doubles as the guard for the public methods and warns whenever it returns false, so the
     * first initializeTrace call also logs this warning before it proceeds.
     */
    public static boolean isInitialized() {
        if (initialized.get()) {
            return true;
        } else {
            UpTraceLog.logger().warn("UpEventTrace has not initialized");
            return false;
        }
    }

    public static void initializeTrace(final Application application) {
        if (isInitialized()) {
            UpTraceLog.logger().warn("UpEventTrace is initialized");
            return;
        }

        // Logging is set up even without a channel, and the flag below is set either way.
        UpTraceLog.initialize(application);

        if (getTraceChannel() != null) {
            getTraceChannel().initializeTrace(application);
        }

        initialized.set(true);
    }

    public static void disableDataCollect() {
        if (!isInitialized()) {
            return;
        }

        if (getTraceChannel() != null) {
            getTraceChannel().disableDataCollect();
        }
    }

    public static void enableDataCollect() {
        if (!isInitialized()) {
            return;
        }

        if (getTraceChannel() != null) {
            getTraceChannel().enableDataCollect();
        }
    }

    public static void setUserId(final String userId) {
        if (!isInitialized()) {
            return;
        }

        if (getTraceChannel() != null) {
            getTraceChannel().setUserId(userId);
        }
    }

    public static void clearUserId() {
        if (!isInitialized()) {
            return;
        }

        if (getTraceChannel() != null) {
            getTraceChannel().clearUserId();
        }
    }

    /**
     * Needs no initialization; without a channel each call returns a fresh random UUID, so two
     * calls give different ids.
     */
    public static String getSessionId() {
        if (getTraceChannel() != null) {
            return getTraceChannel().getSessionId();
        }

        UpTraceLog.logger().warn("getSessionId  UUID.randomUUID()");
        return UUID.randomUUID().toString();
    }

    public static void trace(final String event) {
        if (!isInitialized()) {
            return;
        }

        if (getTraceChannel() != null) {
            getTraceChannel().trace(event);
        }
    }

    public static void trace(final String event, final Map<String, Object> traceV) {
        if (!isInitialized()) {
            return;
        }

        if (getTraceChannel() != null) {
            getTraceChannel().trace(event, traceV);
        }
    }

    /**
     * Unlike trace, reports the two local failures back to the caller, both with code "900000",
     * instead of dropping the event.
     */
    public static TraceResult executeTrace(final String event, final Map<String, Object> traceV) {
        if (!isInitialized()) {
            return new TraceResult(false, "900000", "操作失败：UpEventTrace未初始化");
        }

        if (getTraceChannel() == null) {
            return new TraceResult(false, "900000", "操作失败：TraceChannel为空");
        }

        return getTraceChannel().executeTrace(event, traceV);
    }

    public static void setLocation(final double aLat, final double aLon) {
        if (!isInitialized()) {
            return;
        }

        if (getTraceChannel() != null) {
            getTraceChannel().setLocation(aLat, aLon);
        }
    }

    /**
     * Contract a tracing backend implements; each method receives the arguments of the matching
     * static call unchanged.
     */
    public interface TraceChannel {

        void initializeTrace(final Application application);

        void disableDataCollect();

        void enableDataCollect();

        void setUserId(final String userId);

        void clearUserId();

        String getSessionId();

        void trace(final String event);

        void trace(final String event, final Map<String, Object> traceV);

        TraceResult executeTrace(final String event, final Map<String, Object> traceV);

        void setLocation(final double aLat, final double aLon);
    }

    /**
     * Mutable result holder with public fields; the no-arg constructor leaves isSuccess false and
     * both strings null.
     */
    public static class TraceResult {
        public boolean isSuccess;
        public String errorCode;
        public String errorInfo;

        public TraceResult() {}

        public TraceResult(final boolean aIsSuccess, final String aErrorCode, final String aErrorInfo) {
            this.isSuccess = aIsSuccess;
            this.errorCode = aErrorCode;
            this.errorInfo = aErrorInfo;
        }

        @Override
        public String toString() {
            return "TraceResult{" +
                    "isSuccess=" + isSuccess +
                    ", errorCode='" + errorCode + '\'' +
                    ", errorInfo='" + errorInfo + '\'' +
                    '}';
        }
    }
}
