// Stand-in for GrowingIO Android SDK v4: base of the generated module set
// (the tree's GeneratedGioModuleImpl extends it).
package com.growingio.android.sdk;

public abstract class GeneratedGioModule {
    public abstract void registerComponents(TrackerContext context);
}
