// Stand-in for GrowingIO Android SDK v4: the app module that the SDK's annotation processor
// generates from the app's @GIOAppModule class (that class is not in the tree).
package com.growingio.android.sdk.autotrack;

import com.growingio.android.sdk.LibraryGioModule;

public class GrowingAutoAppModule extends LibraryGioModule {
}
