// Stand-in for GrowingIO Android SDK v4: a library module; registering it records it in the
// tracker context.
package com.growingio.android.sdk;

public abstract class LibraryGioModule {
    public void setupProviders(ProviderStore store) {
    }

    public void registerComponents(TrackerContext context) {
        context.addModule(this);
    }
}
