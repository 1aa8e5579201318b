/*
 * Fixes the generic result callback to a single resource info.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

public interface UpResourceInfoCallback extends UpResourceResultCallback<UpResourceInfo> {
}
