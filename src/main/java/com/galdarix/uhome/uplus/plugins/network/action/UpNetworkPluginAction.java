/*
 * Base class for network plugin actions. It fixes the delegate type to UpNetworkPluginDelegate and
 * leaves each subclass to turn its container-specific arguments into a DynamicSignRequest. The
 * package-private constructor keeps subclasses inside this package.
 */
package com.galdarix.uhome.uplus.plugins.network.action;

import com.galdarix.uhome.upcloud.omsappapi.DynamicSignRequest;
import com.galdarix.uhome.uplus.plugins.core.UpPluginAction;
import com.galdarix.uhome.uplus.plugins.network.UpNetworkPluginDelegate;

/**
 * 网络Action基类。
 *
 */
public abstract class UpNetworkPluginAction<Arguments, ContainerContext> extends UpPluginAction<UpNetworkPluginDelegate, Arguments, ContainerContext> {
    UpNetworkPluginAction(String name) {
        super(name);
    }

    /**
     * 转换请求参数。
     *
     * @param arguments 参数
     * @return 请求参数
     */
    protected abstract DynamicSignRequest getDynamicSignRequest(Arguments arguments);
}
