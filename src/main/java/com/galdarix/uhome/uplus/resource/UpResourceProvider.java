/*
 * Gives callers the manager settings and the resource tracker.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.delegate.tracker.UpResourceTracker;

public interface UpResourceProvider {

    UpResourceManager.Settings getSettings();

    UpResourceTracker getResourceTracker();
}
