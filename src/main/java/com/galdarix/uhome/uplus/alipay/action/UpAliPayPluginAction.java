/*
 * Fixes UpPluginAction's delegate type to UpAliPayDelegate; the package-private constructor
 * forwards the action name and admits only subclasses in this package.
 */
package com.galdarix.uhome.uplus.alipay.action;

import com.galdarix.uhome.uplus.alipay.UpAliPayDelegate;
import com.galdarix.uhome.uplus.plugins.core.UpPluginAction;

public abstract class UpAliPayPluginAction<Arguments, ContainerContext>
        extends UpPluginAction<UpAliPayDelegate, Arguments, ContainerContext> {

    UpAliPayPluginAction(String action) {
        super(action);
    }
}
