/*
 * Base for location plugin actions that fixes the delegate type to the location delegate, leaving
 * only the action name to vary.
 */
package com.galdarix.uhome.uplus.plugins.location.action;

import com.galdarix.uhome.uplus.plugins.core.UpPluginAction;
import com.galdarix.uhome.uplus.plugins.location.UpLocationPluginDelegate;

public abstract class UpLocationPluginAction<Arguments, ContainerContext>
        extends UpPluginAction<UpLocationPluginDelegate, Arguments, ContainerContext> {

    UpLocationPluginAction(String action) {
        super(action);
    }

}
