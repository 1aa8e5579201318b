/*
 * Binds the shared RefreshDeviceList action to Nebula's H5 event and bridge context types,
 * unchanged.
 */
package com.galdarix.uhome.nebula.user.impl;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.uplus.plugins.user.action.RefreshDeviceList;

public class NebulaRefreshDeviceList extends RefreshDeviceList<H5Event, H5BridgeContext> {

}
