// Stand-in for GrowingIO Android SDK v4: the database library module.
package com.growingio.android.database;

import com.growingio.android.sdk.LibraryGioModule;

public class DatabaseLibraryModule extends LibraryGioModule {
}
