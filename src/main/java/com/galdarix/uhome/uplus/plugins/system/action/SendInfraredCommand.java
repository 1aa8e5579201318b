/*
 * Handles "sendInfraredCommand". The subclass derives three things from the arguments: the
 * Activity, a hertz value and an int pattern array. The delegate sends them and answers through a
 * callback built from the container.
 */
package com.galdarix.uhome.uplus.plugins.system.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public abstract class SendInfraredCommand<Arguments, ContainerContext> extends UpSystemPluginAction<Arguments, ContainerContext> {
    public static final String ACTION = "sendInfraredCommand";

    public SendInfraredCommand() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext container) {
        UpBaseCallback baseCallback = createBaseCallback(container);
        Activity activity = getActivity(arguments);
        int hertz = getHertz(arguments);
        // The array goes to the delegate exactly as the subclass returns it. This class does not
        // check its length or its values.
        int[] pattern = getPattern(arguments);
        delegate.sendInfraredCommand(activity,hertz,pattern,baseCallback);
    }

    protected abstract Activity getActivity(Arguments arguments);
    protected abstract int getHertz(Arguments arguments);
    protected abstract int[] getPattern(Arguments arguments);
}
