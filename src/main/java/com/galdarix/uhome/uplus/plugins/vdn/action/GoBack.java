/*
 * Closes the current page when invoked. It ignores the arguments, builds a callback from the
 * container context and asks the inherited delegate to go back.
 */
package com.galdarix.uhome.uplus.plugins.vdn.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

/**
 * H5返回上一级-不带参数
 */
public abstract class GoBack<Arguments, ContainerContext> extends UpVdnPluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "goBack";

    public GoBack() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments args, ContainerContext ctx) {
        UpBaseCallback baseCallback = createBaseCallback(ctx);
        delegate.goBack(baseCallback);
    }
}
