package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

/**
 * Receives progress updates for a resource.
 */
public interface UpResourceListener {

    /**
     * called when progress has changed
     *
     * @param resInfo  ResourceInfo
     * @param process  progress trace tag
     * @param progress progress
     */
    void onProgressChanged(UpResourceInfo resInfo, String process, int progress);
}
