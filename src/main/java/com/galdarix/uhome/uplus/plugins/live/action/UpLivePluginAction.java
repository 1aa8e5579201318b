/*
 * Common base that fixes the plugin action's proxy type to UpLivePluginProxy. Its constructor is
 * package-private, so only classes in this package can extend it directly.
 */
package com.galdarix.uhome.uplus.plugins.live.action;

import com.galdarix.uhome.uplus.plugins.core.UpPluginAction;
import com.galdarix.uhome.uplus.plugins.live.UpLivePluginProxy;

public abstract class UpLivePluginAction<Arguments, ContainerContext>
        extends UpPluginAction<UpLivePluginProxy, Arguments, ContainerContext> {

    UpLivePluginAction(String action) {
        super(action);
    }
}
