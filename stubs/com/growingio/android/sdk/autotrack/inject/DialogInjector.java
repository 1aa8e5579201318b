// Stand-in for GrowingIO Android SDK v4 autotrack: the hook after AlertDialog.show().
package com.growingio.android.sdk.autotrack.inject;

import android.app.AlertDialog;

public class DialogInjector {
    private DialogInjector() {
    }

    public static void alertDialogShow(AlertDialog dialog) {
    }
}
