/*
 * Registers a change listener through the storage delegate, passing the subclass-extracted unid
 * and key with a JSONObject-typed callback. Nothing is validated here, so an exception from
 * getUnid or getKey propagates out of execute.
 */
package com.galdarix.uhome.uplus.plugins.storage.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

import org.json.JSONObject;

/**
 * 注册监听数据变化
 */
public abstract class RegisterDataChangeListener<Arguments, ContainerContext>
        extends UpStoragePluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "registerDataChangeListener";

    public RegisterDataChangeListener() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext containerContext) {
        UpBaseCallback<JSONObject> callback = createBaseCallback(containerContext);
        delegate.registerDataChangeListener(getUnid(arguments), getKey(arguments), callback);
    }

    protected abstract String getUnid(Arguments arguments);
}
