// Stand-in for GrowingIO Android SDK v4: the protobuf library module.
package com.growingio.android.protobuf;

import com.growingio.android.sdk.LibraryGioModule;

public class ProtobufLibraryModule extends LibraryGioModule {
}
