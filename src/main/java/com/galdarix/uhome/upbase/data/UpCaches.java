/*
 * Process-wide singleton that maps cache ids to UpCache instances; setFactory must be called
 * before the first getCache, which builds each cache and memoizes it.
 */
package com.galdarix.uhome.upbase.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of named caches; the factory set at start (UpBaseInit) makes each cache on first use.
 */
public final class UpCaches {

    /**
     * Makes the cache for an id.
     */
    public interface Factory {
        UpCache create(String cacheId);
    }

    private static final UpCaches INSTANCE = new UpCaches();

    private final Map<String, UpCache> caches = new HashMap<>();
    private Factory factory;

    private UpCaches() {
    }

    public static UpCaches getInstance() {
        return INSTANCE;
    }

    public synchronized void setFactory(Factory factory) {
        this.factory = factory;
        // Dropping the memoized caches makes later getCache calls build from the new factory;
        // instances already handed out stay with their holders on the old backing.
        caches.clear();
    }

    public synchronized UpCache getCache(String cacheId) {
        // Both methods lock the instance, so two threads asking for the same new id get the same
        // cache.
        UpCache cache = caches.get(cacheId);
        if (cache == null) {
            if (factory == null) {
                throw new IllegalStateException("UpCaches factory is not set");
            }
            cache = factory.create(cacheId);
            caches.put(cacheId, cache);
        }
        return cache;
    }
}
