/*
 * Binds the shared go-back action to Nebula H5Event for both type parameters, adding no behaviour
 * of its own.
 */
package com.galdarix.uhome.nebula.vdn.action;

import com.alipay.mobile.h5container.api.H5Event;
import com.galdarix.uhome.uplus.plugins.vdn.action.GoBack;

public class NebulaGoBack extends GoBack<H5Event, H5Event> {
}
