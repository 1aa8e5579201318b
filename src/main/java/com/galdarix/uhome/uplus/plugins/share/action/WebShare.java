/*
 * Handles the WebShare plugin action, routing it to the same delegate umengShare entry point that
 * the umengShare action uses. execute wraps the container callback in an adapter that converts
 * each UpShareResult into JSON, then asks the subclass for the listener, activity and UpShare and
 * hands them to the delegate. The two actions differ only in the action name they register.
 */
package com.galdarix.uhome.uplus.plugins.share.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.upbase.util.JsonUtils;
import com.galdarix.uhome.uplus.plugins.core.UpPluginErrors;
import com.galdarix.uhome.uplus.plugins.core.UpPluginHelper;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.galdarix.uhome.uplus.plugins.share.UpShare;
import com.galdarix.uhome.uplus.plugins.share.UpShareListener;
import com.galdarix.uhome.uplus.plugins.share.UpShareResult;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class WebShare<Arguments, ContainerContext> extends UpSharePluginAction<Arguments, ContainerContext>{
    public static final String ACTION = "WebShare";

    public WebShare() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext context) {
        // Captured by the adapter so that a result from the delegate reaches the context that
        // started this call.
        final UpBaseCallback baseCallback = createBaseCallback(context);
        UpBaseCallback<UpShareResult> upShareBaseCallback = new UpBaseCallback<UpShareResult>() {
            @Override
            public void onResult(UpBaseResult<UpShareResult> result) {
                JSONObject jsonObject = null;
                try {
                    UpShareResult upShareResult = result.getExtraData();
                    // If the delegate sends no extra data, the payload stays null. Otherwise type
                    // and desc are added only when their strings are not blank.
                    if (upShareResult != null) {
                        jsonObject = new JSONObject();
                        String shareType = upShareResult.getShareType();
                        if (UpBaseHelper.isNotBlank(shareType)) {
                            JsonUtils.put(jsonObject, "type", shareType);
                        }

                        String shareInfo = upShareResult.getShareInfo();
                        if (UpBaseHelper.isNotBlank(shareInfo)) {
                            JsonUtils.put(jsonObject, "desc", shareInfo);
                        }
                    }

                } catch (JSONException e) {
                    // The failure is logged and the payload becomes the standard parse-error
                    // result instead of a half-filled object.
                    UpPluginLog.logger().error(e.getMessage(), e);
                    jsonObject = UpPluginHelper.createJsonResult(UpPluginErrors.ExtraCode.PARSE_JSON_ERROR,
                            UpPluginErrors.getInfoByCode(UpPluginErrors.ExtraCode.PARSE_JSON_ERROR), null);
                }
                // The delegate's error code, extra code and extra info are forwarded unchanged
                // alongside the converted payload.
                UpBaseResult upBaseResult = new UpBaseResult(result.getErrorCode(), jsonObject,
                        result.getExtraCode(), result.getExtraInfo());
                baseCallback.onResult(upBaseResult);
            }
        };

        UpShareListener listener = getUpShareListener();
        Activity activity = getActivity();
        UpShare upShare = getUpShare(arguments);
        // The delegate is expected to answer through the adapter later, not through a return
        // value.
        delegate.umengShare(activity,upShare,listener,upShareBaseCallback);
    }

    protected abstract UpShareListener getUpShareListener();

    protected abstract UpShare getUpShare(Arguments arguments);

    protected abstract Activity getActivity();

}
