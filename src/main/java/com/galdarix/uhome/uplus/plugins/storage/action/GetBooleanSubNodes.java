/*
 * Plugin action that lists the boolean child nodes under a key and converts them for the
 * container. The delegate hands a typed node list to an inner callback, which turns it into a
 * JSONArray and forwards a rebuilt result to the callback built from the context.
 */
package com.galdarix.uhome.uplus.plugins.storage.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.plugins.core.UpPluginHelper;
import com.galdarix.uhome.uplus.storage.node.UpBooleanNode;

import java.util.List;

import org.json.JSONArray;

public abstract class GetBooleanSubNodes<Arguments, ContainerContext> extends UpStoragePluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "getBooleanSubNodes";

    public GetBooleanSubNodes() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments args, ContainerContext context) {
        // Declared final so the anonymous callback below can capture it and forward the converted
        // result.
        final UpBaseCallback baseCallback = createBaseCallback(context);

        String key = getKey(args);
        delegate.getBooleanSubNodes(key, new UpBaseCallback<List<UpBooleanNode>>() {
            @Override
            public void onResult(UpBaseResult<List<UpBooleanNode>> result) {
                // Conversion runs only when the call succeeded and the list is non-null; otherwise
                // the forwarded data is null.
                JSONArray extraData = result.isSuccessful() && result.getExtraData() != null ?
                        UpPluginHelper.upTypeNodeJsonArray(result.getExtraData()) : null;
                // The error code, extra code and extra info are copied unchanged, so only the data
                // payload differs from the delegate's result.
                UpBaseResult<JSONArray> baseResult = new UpBaseResult<>(result.getErrorCode(), extraData, result.getExtraCode(), result.getExtraInfo());
                baseCallback.onResult(baseResult);
            }
        });
    }

}
