/*
 * Plugin action that lists the string child nodes under a key, with no ordering argument. The
 * delegate returns typed nodes to an inner callback, which converts them to a JSONArray and
 * forwards a rebuilt result to the callback built from the context.
 */
package com.galdarix.uhome.uplus.plugins.storage.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.plugins.core.UpPluginHelper;
import com.galdarix.uhome.uplus.storage.node.UpStringNode;

import java.util.List;

import org.json.JSONArray;

public abstract class GetStringSubNodes<Arguments, ContainerContext> extends UpStoragePluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "getStringSubNodes";

    public GetStringSubNodes() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments args, ContainerContext context) {
        // Final so the anonymous callback below can capture it.
        final UpBaseCallback baseCallback = createBaseCallback(context);

        String key = getKey(args);
        delegate.getStringSubNodes(key, new UpBaseCallback<List<UpStringNode>>() {
            @Override
            public void onResult(UpBaseResult<List<UpStringNode>> result) {
                // Only a successful, non-null list is converted; a failure or null list forwards
                // null data.
                JSONArray extraData = result.isSuccessful() && result.getExtraData() != null ?
                        UpPluginHelper.upTypeNodeJsonArray(result.getExtraData()) : null;
                // The codes and extra info are copied unchanged, so only the payload changes from
                // a node list to JSON.
                UpBaseResult<JSONArray> baseResult = new UpBaseResult<>(result.getErrorCode(), extraData, result.getExtraCode(), result.getExtraInfo());
                baseCallback.onResult(baseResult);
            }
        });
    }

}
