package com.galdarix.uhome.uplus.foundation.source.remote.device;

/**
 * Change of a device's info.
 */
public class ModifyDeviceInfoReqBody {
}
