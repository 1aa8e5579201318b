/*
 * Handles "createDesktopShortcut". The subclass supplies the Activity and converts the arguments
 * into a ShortCutBean. The delegate's createShortCut receives both, plus the container's callback.
 */
package com.galdarix.uhome.uplus.plugins.system.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.uplus.plugins.system.business.ShortCutBean;

public abstract class UpShortCutPluginAction<Arguments, ContainerContext> extends UpSystemPluginAction<Arguments, ContainerContext> {
    public static final String ACTION = "createDesktopShortcut";

    public UpShortCutPluginAction() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext container) {
        UpBaseCallback callback = createBaseCallback(container);
        // getActivity runs before getParam because Java evaluates call arguments left to right.
        // Both hooks run on every execute.
        delegate.createShortCut(getActivity(), getParam(arguments), callback);
    }


    protected abstract ShortCutBean getParam(Arguments arguments);

    protected abstract Activity getActivity();
}
