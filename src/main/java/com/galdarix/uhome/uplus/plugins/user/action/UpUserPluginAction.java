/*
 * Binds user actions to UpUserDomainPluginDelegate. Its package-private constructor limits direct
 * subclasses to this package and forwards the action name.
 */
package com.galdarix.uhome.uplus.plugins.user.action;

import com.galdarix.uhome.uplus.plugins.core.UpPluginAction;
import com.galdarix.uhome.uplus.plugins.user.UpUserDomainPluginDelegate;

public abstract class UpUserPluginAction<Arguments, ContainerContext> extends
        UpPluginAction<UpUserDomainPluginDelegate, Arguments, ContainerContext> {

    UpUserPluginAction(String name) {
        super(name);
    }
}
