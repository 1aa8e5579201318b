/*
 * Works like the picker action but is driven by a JSON request. execute takes the Activity and a
 * JSONObject of options from the subclass and passes them untouched to the delegate's
 * imageSelector. It then reshapes the ImagePickerResult answer into JSON for the container. The
 * delegate's error code, extra code and extra info are copied to the reply unchanged.
 */
package com.galdarix.uhome.uplus.plugins.album.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.plugins.album.bean.ImagePickerResult;
import com.galdarix.uhome.uplus.plugins.core.UpPluginErrors;
import com.galdarix.uhome.uplus.plugins.core.UpPluginHelper;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ImageSelector<Arguments, ContainerContext> extends UpAlbumPluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "imageSelector";

    public ImageSelector() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext containerContext) {
        final UpBaseCallback baseCallback = createBaseCallback(containerContext);

        Activity activity = getActivity();
        JSONObject params = getImageRequest(arguments);

        delegate.imageSelector(params, activity, new UpBaseCallback<ImagePickerResult>() {
            @Override
            public void onResult(UpBaseResult<ImagePickerResult> baseResult) {
                // Left null when the delegate sends no payload, so the container's result then has
                // null data.
                JSONObject jsonObject = null;
                try {
                    ImagePickerResult pickerResult = baseResult.getExtraData();
                    if (pickerResult != null) {
                        jsonObject = new JSONObject();
                        // Wraps the selection as {"list": ...} so the container reads it under one
                        // fixed key.
                        jsonObject.put("list", pickerResult.getData());
                    }
                } catch (JSONException e) {
                    UpPluginLog.logger().error(e.getMessage(), e);
                    // A put failure swaps the data for a parse-error object, while the error code
                    // still comes from the delegate, so a success code can carry this body.
                    jsonObject = UpPluginHelper.createJsonResult(UpPluginErrors.ExtraCode.PARSE_JSON_ERROR, UpPluginErrors.getInfoByCode(UpPluginErrors.ExtraCode.PARSE_JSON_ERROR), null);
                }

                UpBaseResult result = new UpBaseResult<>(
                        baseResult.getErrorCode(), jsonObject, baseResult.getExtraCode(), baseResult.getExtraInfo());
                baseCallback.onResult(result);
            }
        });
    }

    protected abstract Activity getActivity();

    protected abstract JSONObject getImageRequest(Arguments arguments);
}
