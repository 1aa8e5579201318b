/*
 * Lets the user pick images. execute reads the Activity and an image limit from the subclass,
 * passes them to the delegate, and converts the returned ImagePickerResult into JSON for the
 * container. The reply keeps the delegate's error code, extra code and extra info as they are;
 * only its data part is rebuilt here.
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

public abstract class ImagePicker<Arguments, ContainerContext> extends UpAlbumPluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "imagePicker";

    public ImagePicker() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext containerContext) {
        final UpBaseCallback baseCallback = createBaseCallback(containerContext);

        Activity activity = getActivity();
        int maxImages = getMaxImages(arguments);

        delegate.imagePicker(maxImages, activity, new UpBaseCallback<ImagePickerResult>() {
            @Override
            public void onResult(UpBaseResult<ImagePickerResult> baseResult) {
                // Stays null when the delegate returns no payload, so the container then gets a
                // result whose data is null.
                JSONObject jsonObject = null;
                try {
                    ImagePickerResult result = baseResult.getExtraData();
                    if (result != null) {
                        jsonObject = new JSONObject();
                        // The container reads the picked items under the single key "list", as in
                        // {"list": ...} built from getData().
                        jsonObject.put("list", result.getData());
                    }
                } catch (JSONException e) {
                    UpPluginLog.logger().error(e.getMessage(), e);
                    // On a failed put the data becomes a parse-error JSON object, but the error
                    // code outside it is still the delegate's, so a success code can arrive with
                    // this error body.
                    jsonObject = UpPluginHelper.createJsonResult(UpPluginErrors.ExtraCode.PARSE_JSON_ERROR, UpPluginErrors.getInfoByCode(UpPluginErrors.ExtraCode.PARSE_JSON_ERROR), null);
                }
                UpBaseResult result = new UpBaseResult<>(
                        baseResult.getErrorCode(), jsonObject, baseResult.getExtraCode(), baseResult.getExtraInfo());
                baseCallback.onResult(result);
            }
        });
    }

    protected abstract Activity getActivity();

    protected abstract int getMaxImages(Arguments arguments);

}
