/*
 * Runs the wxPay action. execute creates a result callback from the container context and has the
 * subclass turn the raw arguments into a WxPayParam. It then hands the current activity, that
 * parameter and the callback to the delegate's wxPay.
 */
package com.galdarix.uhome.uplus.plugins.wxpay.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.plugins.wxpay.UpWxPayDelegate;
import com.galdarix.uhome.uplus.plugins.wxpay.WxPayParam;

public abstract class WxPay<Arguments, ContainerContext>
        extends UpWxPayPluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "wxPay";

    public WxPay() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext containerContext) {
        UpBaseCallback callback = createBaseCallback(containerContext);
        WxPayParam payParam = getWxPayParam(arguments);
        // The activity comes from getActivity on each call rather than being cached in the action.
        delegate.wxPay(getActivity(), payParam, callback);
    }

    protected abstract Activity getActivity();

    protected abstract WxPayParam getWxPayParam(Arguments arguments);

}
