// Stand-in for GrowingIO Android SDK v4: the autotrack library module.
package com.growingio.android.sdk.autotrack;

import com.growingio.android.sdk.LibraryGioModule;

public class AutotrackerLibraryModule extends LibraryGioModule {
}
