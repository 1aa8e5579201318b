/*
 * Tells the delegate to stop recording and forwards its result to the container's callback,
 * rewriting only the extra code.
 */
package com.galdarix.uhome.uplus.plugins.audio.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;

import org.json.JSONObject;

public abstract class StopAudioRecorder<Arguments, ContainerContext> extends UpAudioRecorderAction<Arguments, ContainerContext> {

    public static final String ACTION = "stopRecord";

    public StopAudioRecorder() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext containerContext) {
        final UpBaseCallback<JSONObject> callback = createBaseCallback(containerContext);
        delegate.stopRecord(new UpBaseCallback<JSONObject>() {
            @Override
            public void onResult(UpBaseResult<JSONObject> upBaseResult) {
                // The result is rebuilt field by field: on success the extra code becomes
                // "000000", on failure the delegate's code is kept, and error code, data and info
                // pass through as they are.
                UpBaseResult<JSONObject> result = new UpBaseResult<>(
                        upBaseResult.getErrorCode(),
                        upBaseResult.getExtraData(),
                        upBaseResult.isSuccessful() ? "000000" : upBaseResult.getExtraCode(),
                        upBaseResult.getExtraInfo());

                callback.onResult(result);
            }
        });
    }
}
