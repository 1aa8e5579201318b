/*
 * Base class holding the cache and provider shared by the store implementations. Subclasses read
 * and write persisted data through the cache and reach events, time and entity construction
 * through the provider.
 */
package com.galdarix.uhome.uplus.foundation.store;

import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.cache.UpUserDomainCache;

public class UpUserDomainBaseStore {

    protected UpUserDomainCache userDomainCache;
    protected UpUserDomainProvider provider;

    public UpUserDomainBaseStore(UpUserDomainCache userDomainCache, UpUserDomainProvider provider) {
        this.userDomainCache = userDomainCache;
        this.provider = provider;
    }
}
