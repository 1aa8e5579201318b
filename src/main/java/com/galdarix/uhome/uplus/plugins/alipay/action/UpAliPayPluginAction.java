/*
 * Base for Alipay plugin actions that fixes the delegate type to UpAliPayDelegate, while
 * subclasses choose the argument and container-context types.
 */
package com.galdarix.uhome.uplus.plugins.alipay.action;

import com.galdarix.uhome.uplus.plugins.alipay.UpAliPayDelegate;
import com.galdarix.uhome.uplus.plugins.core.UpPluginAction;

public abstract class UpAliPayPluginAction<Arguments, ContainerContext>
        extends UpPluginAction<UpAliPayDelegate, Arguments, ContainerContext> {

    UpAliPayPluginAction(String name) {
        super(name);
    }

}
