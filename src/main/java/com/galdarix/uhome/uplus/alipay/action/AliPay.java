/*
 * Implements the alipayOrder plugin action: execute builds a callback from the container context
 * and passes it, with the subclass's activity and the AliPayParam that the subclass derives from
 * the arguments, to the inherited delegate's aliPay.
 */
package com.galdarix.uhome.uplus.alipay.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.alipay.AliPayParam;
import com.galdarix.uhome.uplus.alipay.UpAliPayDelegate;

public abstract class AliPay<Arguments, ContainerContext> extends UpAliPayPluginAction<Arguments, ContainerContext> {

    public AliPay() {
        super(ACTION);
    }

    public static final String ACTION = "alipayOrder";

    @Override
    public void execute(Arguments arguments, ContainerContext containerContext) {
        UpBaseCallback callback = createBaseCallback(containerContext);
        delegate.aliPay(getActivity(), getAliPayParam(arguments), callback);
    }

    protected abstract Activity getActivity();

    protected abstract AliPayParam getAliPayParam(Arguments arguments);

}
