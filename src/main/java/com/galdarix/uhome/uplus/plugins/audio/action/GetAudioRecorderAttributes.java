/*
 * Asks the delegate for the attributes of a recorded audio file at a path the subclass pulls out
 * of the arguments. The answer is then passed to the container's callback with the extra code
 * rewritten.
 */
package com.galdarix.uhome.uplus.plugins.audio.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;

import org.json.JSONObject;

public abstract class GetAudioRecorderAttributes<Arguments, ContainerContext> extends UpAudioRecorderAction<Arguments, ContainerContext> {

    public static final String ACTION = "getAttr";

    public GetAudioRecorderAttributes() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext containerContext) {
        // Created before the delegate call so the anonymous callback can close over it and forward
        // to it later.
        final UpBaseCallback<JSONObject> callback = createBaseCallback(containerContext);
        delegate.getAudioFileAttr(getPath(arguments), new UpBaseCallback<JSONObject>() {
            @Override
            public void onResult(UpBaseResult<JSONObject> upBaseResult) {
                // A successful result gets extra code "000000" whatever the delegate set, while a
                // failure keeps the delegate's extra code; the other three fields pass through
                // unchanged.
                UpBaseResult<JSONObject> result = new UpBaseResult<>(
                        upBaseResult.getErrorCode(),
                        upBaseResult.getExtraData(),
                        upBaseResult.isSuccessful() ? "000000" : upBaseResult.getExtraCode(),
                        upBaseResult.getExtraInfo());

                callback.onResult(result);
            }
        });
    }

    protected abstract String getPath(Arguments arguments);
}
