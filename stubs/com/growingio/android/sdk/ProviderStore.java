// Stand-in for GrowingIO Android SDK v4: the store of the tracker's providers.
package com.growingio.android.sdk;

public class ProviderStore {
}
