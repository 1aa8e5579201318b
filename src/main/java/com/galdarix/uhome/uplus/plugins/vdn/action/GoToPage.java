/*
 * Opens a new page. A subclass extracts the page URL from the call arguments, and the inherited
 * delegate opens it, reporting back through a callback built from the container context.
 */
package com.galdarix.uhome.uplus.plugins.vdn.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

/**
 * 跳转到新页面-H5新开页面
 */
public abstract class GoToPage<Arguments, ContainerContext> extends UpVdnPluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "goToPage";

    public GoToPage() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments args, ContainerContext ctx) {
        String pageUrl = getPageUrl(args);

        UpBaseCallback baseCallback = createBaseCallback(ctx);
        delegate.goToPage(pageUrl, baseCallback);
    }

    public abstract String getPageUrl(Arguments args);
}
