// Stand-in for GrowingIO Android SDK v4 autotrack: the hooks its bytecode plugin inserts into
// activities. Called after the app's own handling; this stand-in collects no autotrack events.
package com.growingio.android.sdk.autotrack.inject;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;

public class ActivityInjector {
    private ActivityInjector() {
    }

    public static void onActivityNewIntent(Activity activity, Intent intent) {
    }

    public static void menuItemOnOptionsItemSelected(Activity activity, MenuItem item) {
    }
}
