/*
 * Ties the generic plugin action to UpSystemPluginDelegate, so each system action can call
 * delegate methods. The action string names the action.
 */
package com.galdarix.uhome.uplus.plugins.system.action;

import com.galdarix.uhome.uplus.plugins.core.UpPluginAction;
import com.galdarix.uhome.uplus.plugins.system.UpSystemPluginDelegate;

/**
 * Description: 系统插件的action
 */
public abstract class UpSystemPluginAction<Arguments, ContainerContext>
    extends UpPluginAction<UpSystemPluginDelegate, Arguments, ContainerContext> {

    /**
     * The constructor is package-private, so only classes in this package can subclass it.
     */
    UpSystemPluginAction(String action) {
        super(action);
    }

}
