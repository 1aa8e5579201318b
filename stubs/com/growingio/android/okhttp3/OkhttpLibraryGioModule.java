// Stand-in for GrowingIO Android SDK v4: the okhttp3 library module.
package com.growingio.android.okhttp3;

import com.growingio.android.sdk.LibraryGioModule;

public class OkhttpLibraryGioModule extends LibraryGioModule {
}
