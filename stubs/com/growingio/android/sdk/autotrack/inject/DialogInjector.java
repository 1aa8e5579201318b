// Stand-in for GrowingIO autotrack's DialogInjector (its bytecode plugin bakes these calls into the
// app); GrowingIO is not served. Only the member the app calls; with no GrowingIO tracker here it
// has nothing to record.
package com.growingio.android.sdk.autotrack.inject;

import android.app.Dialog;

public class DialogInjector {

    private DialogInjector() {
    }

    public static void alertDialogShow(Dialog dialog) {
    }
}
