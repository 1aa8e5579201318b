/*
 * Binds the shared ShowPickerView action to the bridge context as both its request and response
 * type.
 */
package com.galdarix.uhome.nebula.album.impl;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.galdarix.uhome.uplus.plugins.album.action.ShowPickerView;

public class NebulaShowPickerView extends ShowPickerView<H5BridgeContext, H5BridgeContext> {
}
