/*
 * Base for authorize plugin actions that ties the plugin action type to UpAuthorizePluginDelegate;
 * its constructor is package-private, so subclasses live in this package.
 */
package com.galdarix.uhome.uplus.plugins.authorize.action;

import com.galdarix.uhome.uplus.plugins.authorize.UpAuthorizePluginDelegate;
import com.galdarix.uhome.uplus.plugins.core.UpPluginAction;

public abstract class UpAuthorizePluginAction<Arguments, ContainerContext>
        extends UpPluginAction<UpAuthorizePluginDelegate, Arguments, ContainerContext> {

    UpAuthorizePluginAction(String action) {
        super(action);
    }
}
