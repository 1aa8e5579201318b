// Stand-in for GrowingIO Android SDK v4: the circler library module.
package com.growingio.android.circler;

import com.growingio.android.sdk.LibraryGioModule;

public class CirclerLibraryGioModule extends LibraryGioModule {
}
