/*
 * Binds the shared RefreshTerminalList action to Nebula's H5Event and H5BridgeContext types,
 * adding no behaviour.
 */
package com.galdarix.uhome.nebula.user.impl;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.uplus.plugins.user.action.RefreshTerminalList;

public class NebulaRefreshTerminalList extends RefreshTerminalList<H5Event, H5BridgeContext> {

}
