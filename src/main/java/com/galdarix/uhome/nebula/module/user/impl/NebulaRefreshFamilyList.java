/*
 * Specializes RefreshFamilyList for H5Event and H5BridgeContext and adds no members of its own.
 */
package com.galdarix.uhome.nebula.module.user.impl;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.uplus.plugins.user.action.RefreshFamilyList;

public class NebulaRefreshFamilyList extends RefreshFamilyList<H5Event,H5BridgeContext> {
}
