// Stand-in for GrowingIO Android SDK v4: the hybrid library module.
package com.growingio.android.hybrid;

import com.growingio.android.sdk.LibraryGioModule;

public class HybridLibraryGioModule extends LibraryGioModule {
}
