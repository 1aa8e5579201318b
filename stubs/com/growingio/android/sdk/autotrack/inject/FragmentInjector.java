// Stand-in for GrowingIO Android SDK v4 autotrack: androidx fragment lifecycle hooks its bytecode
// plugin inserts. This stand-in collects no page events.
package com.growingio.android.sdk.autotrack.inject;

import androidx.fragment.app.Fragment;

public class FragmentInjector {
    private FragmentInjector() {
    }

    public static void androidxFragmentOnResume(Fragment fragment) {
    }

    public static void androidxFragmentOnDestroyView(Fragment fragment) {
    }

    public static void androidxFragmentOnHiddenChanged(Fragment fragment, boolean hidden) {
    }

    public static void androidxFragmentSetUserVisibleHint(Fragment fragment, boolean isVisibleToUser) {
    }
}
