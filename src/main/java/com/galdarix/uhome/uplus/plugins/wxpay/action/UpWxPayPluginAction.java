/*
 * Ties the shared plugin action base to UpWxPayDelegate, so the inherited delegate used by execute
 * has that type. The constructor is package-private, so only classes in this package can extend
 * it.
 */
package com.galdarix.uhome.uplus.plugins.wxpay.action;

import com.galdarix.uhome.uplus.plugins.core.UpPluginAction;
import com.galdarix.uhome.uplus.plugins.wxpay.UpWxPayDelegate;

public abstract class UpWxPayPluginAction<Arguments, ContainerContext>
        extends UpPluginAction<UpWxPayDelegate, Arguments, ContainerContext> {

    UpWxPayPluginAction(String actionName) {
        super(actionName);
    }
}
