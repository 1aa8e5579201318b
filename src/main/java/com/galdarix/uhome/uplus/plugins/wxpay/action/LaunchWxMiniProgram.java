/*
 * Runs the launchWxMiniProgram action. execute builds a result callback from the container context
 * and asks the subclass for the mini-program id and path taken from the arguments. It then passes
 * the current activity, id, path and callback to the delegate's launchWxMiniProgram.
 */
package com.galdarix.uhome.uplus.plugins.wxpay.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.plugins.wxpay.UpWxPayDelegate;

public abstract class LaunchWxMiniProgram<Arguments, ContainerContext> extends UpWxPayPluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "launchWxMiniProgram";

    public LaunchWxMiniProgram() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext containerContext) {
        UpBaseCallback callback = createBaseCallback(containerContext);
        String miniProgramId = getMiniProgramId(arguments);
        String path = getPath(arguments);
        // getActivity is asked for on every execute call, not stored, so each launch uses whatever
        // activity the subclass returns at that moment.
        delegate.launchWxMiniProgram(getActivity(), miniProgramId, path, callback);
    }

    protected abstract Activity getActivity();

    protected abstract String getMiniProgramId(Arguments arguments);

    protected abstract String getPath(Arguments arguments);

}
