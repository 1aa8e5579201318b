/*
 * Opens the camera for the container. execute takes the Activity and an OpenCameraRequest that the
 * subclass builds from the arguments, and calls the delegate with them. UpAlbumHelper turns the
 * returned OpenCameraResult into a JSONObject. That object is sent to the container's callback
 * together with the delegate's error code, extra code and extra info.
 */
package com.galdarix.uhome.uplus.plugins.album.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.plugins.album.bean.OpenCameraResult;
import com.galdarix.uhome.uplus.plugins.album.presentation.OpenCameraRequest;
import com.galdarix.uhome.uplus.plugins.album.util.UpAlbumHelper;
import com.galdarix.uhome.uplus.plugins.core.UpPluginErrors;
import com.galdarix.uhome.uplus.plugins.core.UpPluginHelper;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OpenCamera<Arguments, ContainerContext> extends UpAlbumPluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "openCamera";

    public OpenCamera() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext containerContext) {
        final UpBaseCallback baseCallback = createBaseCallback(containerContext);

        Activity activity = getActivity();
        OpenCameraRequest params = getRequestInfo(arguments);

        delegate.openCamera(params, activity, new UpBaseCallback<OpenCameraResult>() {
            @Override
            public void onResult(UpBaseResult<OpenCameraResult> baseResult) {
                // Holds whatever convert returns, or the parse-error object if convert throws; no
                // other value reaches the result.
                JSONObject jsonObject = null;
                try {
                    jsonObject = UpAlbumHelper.convert(baseResult.getExtraData());
                } catch (JSONException e) {
                    UpPluginLog.logger().error(e.getMessage(), e);
                    // Only the data is replaced on failure; the error code stays the delegate's,
                    // so a success code can arrive with this parse-error body.
                    jsonObject = UpPluginHelper.createJsonResult(UpPluginErrors.ExtraCode.PARSE_JSON_ERROR, UpPluginErrors.getInfoByCode(UpPluginErrors.ExtraCode.PARSE_JSON_ERROR), null);
                }

                UpBaseResult result = new UpBaseResult<>(
                        baseResult.getErrorCode(), jsonObject, baseResult.getExtraCode(), baseResult.getExtraInfo());
                baseCallback.onResult(result);
            }
        });
    }

    protected abstract Activity getActivity();

    protected abstract OpenCameraRequest getRequestInfo(Arguments arguments);

}
