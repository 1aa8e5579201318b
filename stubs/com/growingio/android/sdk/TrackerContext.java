// Stand-in for GrowingIO Android SDK v4: the context modules register into.
package com.growingio.android.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TrackerContext {
    private final Context context;
    private final ProviderStore providerStore = new ProviderStore();
    private final List<LibraryGioModule> modules = new ArrayList<>();

    public TrackerContext(Context context) {
        this.context = context;
    }

    public Context getBaseContext() {
        return context;
    }

    public ProviderStore getProviderStore() {
        return providerStore;
    }

    void addModule(LibraryGioModule module) {
        modules.add(module);
    }

    public List<LibraryGioModule> getModules() {
        return new ArrayList<>(modules);
    }
}
