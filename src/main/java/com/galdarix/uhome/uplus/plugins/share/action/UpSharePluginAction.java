/*
 * Base for the share actions that fixes the delegate type to UpSharePluginDelegate; the
 * package-private constructor keeps direct subclasses inside this package.
 */
package com.galdarix.uhome.uplus.plugins.share.action;

import com.galdarix.uhome.uplus.plugins.core.UpPluginAction;
import com.galdarix.uhome.uplus.plugins.share.UpSharePluginDelegate;

public abstract class UpSharePluginAction<Arguments,ContainerContext> extends UpPluginAction<UpSharePluginDelegate,Arguments,ContainerContext> {
    UpSharePluginAction(String action) {
        super(action);
    }
}
