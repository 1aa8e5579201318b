/*
 * Base for the navigation actions that fixes their delegate type to UpVdnPluginDelegate and passes
 * the action name up. Its package-private constructor limits subclasses to this package.
 */
package com.galdarix.uhome.uplus.plugins.vdn.action;

import com.galdarix.uhome.uplus.plugins.core.UpPluginAction;
import com.galdarix.uhome.uplus.plugins.vdn.UpVdnPluginDelegate;

/**
 * action Vdn
 * <p>
 * 执行者
 *
 */
public abstract class UpVdnPluginAction<Arguments, ContainerContext> extends UpPluginAction<UpVdnPluginDelegate, Arguments, ContainerContext> {

    UpVdnPluginAction(String action) {
        super(action);
    }
}
