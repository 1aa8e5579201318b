// Stand-in for the mPaaS logging framework (com.alipay.mobile.common.logging, not served): the
// trace logger, on android.util.Log.
package com.alipay.mobile.common.logging.api;

public class LoggerFactory {

    private static final TraceLogger TRACE_LOGGER = new TraceLogger();

    private LoggerFactory() {
    }

    public static TraceLogger getTraceLogger() {
        return TRACE_LOGGER;
    }

    public static class TraceLogger {

        public void debug(String tag, String msg) {
            android.util.Log.d(tag, msg);
        }

        public void error(String tag, String msg) {
            android.util.Log.e(tag, msg);
        }
    }
}
