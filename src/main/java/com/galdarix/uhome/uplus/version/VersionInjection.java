/*
 * Wires the version-check use cases to the shared VersionRepository. injectContext must run first,
 * because it creates the repository that provideDataSource looks up. A provider called before that
 * makes getInstance throw IllegalStateException. Each provide call builds a new use case around
 * the same repository.
 */
package com.galdarix.uhome.uplus.version;

import android.content.Context;

import com.galdarix.uhome.uplus.version.data.VersionRepository;
import com.galdarix.uhome.uplus.version.domain.VersionDataSource;
import com.galdarix.uhome.uplus.version.domain.usecase.CheckVersion;
import com.galdarix.uhome.uplus.version.domain.usecase.GetNewestVersionCode;

import java.lang.ref.WeakReference;

public class VersionInjection {
    private static WeakReference<Context> contextWeakReference;

    public static void injectContext(Context context) {
        contextWeakReference = new WeakReference<>(context.getApplicationContext());
        VersionRepository.initialize(context);
    }

    public static VersionDataSource provideDataSource() {
        return VersionRepository.getInstance();
    }

    public static GetNewestVersionCode provideGetNewestVersionCode() {
        return new GetNewestVersionCode(provideDataSource());
    }

    public static CheckVersion provideCheckVersion() {
        return new CheckVersion(provideDataSource());
    }
}
