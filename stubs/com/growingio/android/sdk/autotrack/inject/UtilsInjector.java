// Stand-in for GrowingIO Android SDK v4 autotrack: the log line its plugin puts into generated
// lambda methods; printed at debug level.
package com.growingio.android.sdk.autotrack.inject;

import android.util.Log;

public class UtilsInjector {
    private UtilsInjector() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
