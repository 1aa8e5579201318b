/*
 * Plugin action that lists the float child nodes under a key in a requested order. The ordering
 * comes from an integer argument mapped onto UpOrderedType, the delegate answers an inner callback
 * with typed nodes, and that callback converts them to a JSONArray and forwards the rebuilt result
 * to the callback built from the context.
 */
package com.galdarix.uhome.uplus.plugins.storage.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.plugins.core.UpPluginHelper;
import com.galdarix.uhome.uplus.storage.UpOrderedType;
import com.galdarix.uhome.uplus.storage.node.UpFloatNode;

import java.util.List;

import org.json.JSONArray;

public abstract class GetFloatSubNodes<Arguments, ContainerContext> extends UpStoragePluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "getFloatSubNodes";

    public GetFloatSubNodes() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments args, ContainerContext context) {
        final UpBaseCallback baseCallback = createBaseCallback(context);

        int orderedType = getOrdertype(args);
        // The argument indexes the enum's constants in declaration order, so 0 selects the first;
        // out-of-range values throw ArrayIndexOutOfBoundsException, and the delegate is then never
        // reached.
        UpOrderedType upOrderedType = UpOrderedType.values()[orderedType];

        String key = getKey(args);
        delegate.getFloatSubNodes(key, upOrderedType, new UpBaseCallback<List<UpFloatNode>>() {
            @Override
            public void onResult(UpBaseResult<List<UpFloatNode>> result) {
                // A failed call or a null list leaves the data null instead of converting it.
                JSONArray extraData = result.isSuccessful() && result.getExtraData() != null ?
                        UpPluginHelper.upTypeNodeJsonArray(result.getExtraData()) : null;
                // The delegate's error code, extra code and extra info pass through untouched;
                // only the node list is replaced by its JSON form.
                UpBaseResult<JSONArray> baseResult = new UpBaseResult<>(result.getErrorCode(), extraData, result.getExtraCode(), result.getExtraInfo());
                baseCallback.onResult(baseResult);
            }
        });
    }

    /**
     * The returned value is used directly as an array index into UpOrderedType.values().
     */
    protected abstract int getOrdertype(Arguments args);

}
