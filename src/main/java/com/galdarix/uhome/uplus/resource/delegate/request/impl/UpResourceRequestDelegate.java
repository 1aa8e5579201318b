/*
 * Implements the request delegate by forwarding each call to the repository given at construction
 * and returning whatever list that repository returns.
 */
package com.galdarix.uhome.uplus.resource.delegate.request.impl;

import com.galdarix.uhome.uplus.resource.UpResourceCondition;
import com.galdarix.uhome.uplus.resource.UpResourceListCallback;
import com.galdarix.uhome.uplus.resource.UpResourceRepository;
import com.galdarix.uhome.uplus.resource.delegate.request.UpRequestDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

import java.util.List;

public class UpResourceRequestDelegate implements UpRequestDelegate {

    private final UpResourceRepository repository;

    public UpResourceRequestDelegate(UpResourceRepository repository) {
        this.repository = repository;
    }

    @Override
    public List<UpResourceInfo> requestResourceList(UpResourceCondition condition, UpResourceListCallback callback, boolean refresh) {
        // The condition, callback and refresh flag reach the repository unchanged; this class adds
        // no caching, checks or handling of its own.
        return repository.requestResourceList(condition, callback, refresh);
    }
}
