/*
 * Reads the target language string from the arguments through the subclass and has the delegate
 * apply it. The result is delivered through a callback built from the container.
 */
package com.galdarix.uhome.uplus.plugins.system.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

/**
 * @Description:  app设置语言
 */
public abstract class SetAppLanguage<Arguments, ContainerContext> extends UpSystemPluginAction<Arguments, ContainerContext> {
	
	public static final String ACTION = "setAppLanguage";

    public SetAppLanguage() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext container) {
    	UpBaseCallback callback = createBaseCallback(container);
    	String language = getLanguage(arguments);
        delegate.setAppLanguage(language,callback);
    }

    /**
     * The format of the string is whatever the subclass and the delegate agree on; it is not
     * validated here.
     */
    protected abstract String getLanguage(Arguments arguments);
}
