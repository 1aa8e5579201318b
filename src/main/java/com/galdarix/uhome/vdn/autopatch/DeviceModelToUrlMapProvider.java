/*
 * Supplies the model-to-URL map that DevicePagePatch reads on every patch.
 */
package com.galdarix.uhome.vdn.autopatch;

import java.util.Map;

public interface DeviceModelToUrlMapProvider {
    Map<String, String> getDeviceModelToUrlMap();
}
