/*
 * Base for storage plugin actions: it binds each action name to UpStorageDelegate as the delegate
 * type, gives every subclass a shared key extractor, and builds the failure results they report.
 */
package com.galdarix.uhome.uplus.plugins.storage.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.plugins.core.UpPluginAction;
import com.galdarix.uhome.uplus.plugins.core.UpPluginHelper;
import com.galdarix.uhome.uplus.plugins.storage.UpStorageDelegate;

abstract public class UpStoragePluginAction<Arguments, ContainerContext>
        extends UpPluginAction<UpStorageDelegate, Arguments, ContainerContext> {

    /**
     * Package-private, so only actions in this package can extend it.
     */
    UpStoragePluginAction(String action) {
        super(action);
    }

    /**
     * The result carries UpBaseCode.FAILURE, no extra data, and the given code and info, e.g.
     * 900003 for illegal parameters.
     */
    protected <ExtraData> UpBaseResult<ExtraData> createFailureResult(String code, String info) {
        return UpPluginHelper.createResult(UpBaseCode.FAILURE, null, code, info);
    }

    protected void invokeFailureResult(UpBaseCallback<Boolean> callback) {
        callback.onResult(createFailureResult("900003", "非法参数错误"));
    }

    protected abstract String getKey(Arguments arguments); //KEY通用

}
