/*
 * Builds UpCacheDroid instances for UpCaches, one private SharedPreferences file per cache id.
 */
package com.galdarix.uhome.upbase.data;

import android.content.Context;

/**
 * Makes one {@link UpCacheDroid} per cache id, backed by the private SharedPreferences file of
 * that name.
 */
public class UpCacheDroidFactory implements UpCaches.Factory {

    private final Context context;

    public UpCacheDroidFactory(Context context) {
        // Prefers the application context, so the factory keeps no Activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public UpCache create(String cacheId) {
        return new UpCacheDroid(context.getSharedPreferences(cacheId, Context.MODE_PRIVATE));
    }
}
