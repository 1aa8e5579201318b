/*
 * Shows a picture picker that takes no arguments or Activity from the subclass: execute builds the
 * container callback and asks the delegate to show the picker. The UpPickPictureResult it reports
 * is converted to a JSONObject and forwarded with the delegate's error code, extra code and extra
 * info.
 */
package com.galdarix.uhome.uplus.plugins.album.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.plugins.album.bean.UpPickPictureResult;
import com.galdarix.uhome.uplus.plugins.album.util.UpAlbumHelper;
import com.galdarix.uhome.uplus.plugins.core.UpPluginErrors;
import com.galdarix.uhome.uplus.plugins.core.UpPluginHelper;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ShowPickerView<Arguments, ContainerContext> extends UpAlbumPluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "showPickerView";

    public ShowPickerView() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext containerContext) {
        final UpBaseCallback baseCallback = createBaseCallback(containerContext);

        delegate.showPickerView(new UpBaseCallback<UpPickPictureResult>() {
            @Override
            public void onResult(UpBaseResult<UpPickPictureResult> baseResult) {
                // Holds the converted result, or a parse-error object if conversion throws.
                JSONObject jsonObject = null;
                try {
                    jsonObject = UpAlbumHelper.convert(baseResult.getExtraData());
                } catch (JSONException e) {
                    UpPluginLog.logger().error(e.getMessage(), e);
                    // The error code sent on is still the delegate's, so a success code can carry
                    // this parse-error body instead of picture data.
                    jsonObject = UpPluginHelper.createJsonResult(UpPluginErrors.ExtraCode.PARSE_JSON_ERROR, UpPluginErrors.getInfoByCode(UpPluginErrors.ExtraCode.PARSE_JSON_ERROR), null);
                }
                UpBaseResult result = new UpBaseResult<>(
                        baseResult.getErrorCode(), jsonObject, baseResult.getExtraCode(), baseResult.getExtraInfo());
                baseCallback.onResult(result);
            }
        });
    }
}
