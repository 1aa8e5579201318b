/*
 * Binds the dynamicSignRequest action name to the network delegate. execute converts the incoming
 * arguments with the subclass's getDynamicSignRequest, then passes that request and a callback
 * built from the container context to delegate.dynamicSignRequest.
 */
package com.galdarix.uhome.uplus.plugins.network.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.plugins.network.UpNetworkPluginDelegate;

/**
 * 动态签名网络请求。
 *
 */
public abstract class DynamicSignRequestAction<Arguments, ContainerContext> extends UpNetworkPluginAction<Arguments, ContainerContext> {
    public static final String ACTION = "dynamicSignRequest";

    public DynamicSignRequestAction() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext context) {
        UpBaseCallback callback = createBaseCallback(context);
        delegate.dynamicSignRequest(getDynamicSignRequest(arguments), callback);
    }
}
