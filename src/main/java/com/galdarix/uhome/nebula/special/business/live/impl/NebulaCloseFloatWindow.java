/*
 * Reuses the close-float-window action unchanged, as the type the live module creates.
 */
package com.galdarix.uhome.nebula.special.business.live.impl;

import com.galdarix.uhome.uplus.plugins.live.action.CloseFloatWindow;

public class NebulaCloseFloatWindow extends CloseFloatWindow {
}
