// Stand-in for GrowingIO Android SDK v4: the debugger library module.
package com.growingio.android.debugger;

import com.growingio.android.sdk.LibraryGioModule;

public class DebuggerLibraryGioModule extends LibraryGioModule {
}
