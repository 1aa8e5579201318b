/*
 * Entry point for recording that a resource with a given name, type and version was loaded.
 */
package com.galdarix.uhome.uplus.resource.loadreport;

import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

public interface UpResourceReporter {

    void track(String resName, UpResourceType type, String resVersion);
}
