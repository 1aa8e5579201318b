// Stand-in for GrowingIO Android SDK v4 autotrack: click hooks its bytecode plugin inserts into
// listeners. This stand-in collects no autotrack events.
package com.growingio.android.sdk.autotrack.inject;

import android.view.View;
import android.widget.CompoundButton;

public class ViewClickInjector {
    private ViewClickInjector() {
    }

    public static void viewOnClick(View.OnClickListener listener, View view) {
    }

    public static void compoundButtonOnChecked(CompoundButton.OnCheckedChangeListener listener,
                                               CompoundButton button, boolean checked) {
    }
}
