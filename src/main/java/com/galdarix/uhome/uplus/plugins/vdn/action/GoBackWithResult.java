/*
 * Returns to the previous page carrying one string. A subclass pulls that string out of the call
 * arguments. It is then stored in a Bundle under resultFromH5 and passed to the delegate together
 * with a callback built from the container context.
 */
package com.galdarix.uhome.uplus.plugins.vdn.action;

import android.os.Bundle;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

/**
 * H5返回上一级-带参数
 */
public abstract class GoBackWithResult<Arguments, ContainerContext> extends UpVdnPluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "goBackWithResult";

    public GoBackWithResult() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments args, ContainerContext ctx) {
        String resultFromH5 = getResultFromHtml(args);
        Bundle bundle = new Bundle();
        bundle.putString("resultFromH5", resultFromH5);
        UpBaseCallback baseCallback = createBaseCallback(ctx);
        delegate.goBackWithResult(bundle, baseCallback);

    }

    public abstract String getResultFromHtml(Arguments args);
}
