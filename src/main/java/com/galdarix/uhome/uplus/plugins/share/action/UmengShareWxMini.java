/*
 * Handles the shareWechatMiniProgram action. A subclass supplies the listener, the activity and an
 * UpShareMini built from the arguments, and execute passes them to the delegate's
 * umengShareMiniProgram. Results return through an adapter that converts each UpShareResult into a
 * JSON payload for the container callback, using the same conversion as the umengShare and
 * WebShare actions.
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
import com.galdarix.uhome.uplus.plugins.share.UpShareListener;
import com.galdarix.uhome.uplus.plugins.share.UpShareResult;
import com.galdarix.uhome.uplus.plugins.share.bean.UpShareMini;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UmengShareWxMini<Arguments, ContainerContext> extends UpSharePluginAction<Arguments, ContainerContext>{
    public static final String ACTION = "shareWechatMiniProgram";

    public UmengShareWxMini() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext context) {
        // Resolved from this call's context before the adapter captures it, so concurrent calls do
        // not share a container callback.
        final UpBaseCallback baseCallback = createBaseCallback(context);
        UpBaseCallback<UpShareResult> upShareBaseCallback = new UpBaseCallback<UpShareResult>() {
            @Override
            public void onResult(UpBaseResult<UpShareResult> result) {
                JSONObject jsonObject = null;
                try {
                    UpShareResult upShareResult = result.getExtraData();
                    // With no extra data the container receives a null payload. Blank type or info
                    // strings are left out instead of being written as empty keys.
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
                    // A JSONException discards whatever was written and substitutes the
                    // parse-error result, while the outer codes below still come from the
                    // delegate.
                    UpPluginLog.logger().error(e.getMessage(), e);
                    jsonObject = UpPluginHelper.createJsonResult(UpPluginErrors.ExtraCode.PARSE_JSON_ERROR,
                            UpPluginErrors.getInfoByCode(UpPluginErrors.ExtraCode.PARSE_JSON_ERROR), null);
                }
                // Only the payload is rebuilt; the error code, extra code and extra info are
                // copied from the delegate's result as is.
                UpBaseResult upBaseResult = new UpBaseResult(result.getErrorCode(), jsonObject,
                        result.getExtraCode(), result.getExtraInfo());
                baseCallback.onResult(upBaseResult);
            }
        };

        UpShareListener listener = getUpShareListener();
        Activity activity = getActivity();
        UpShareMini upShare = getUpShare(arguments);
        // Unlike the other share actions, this one calls the mini-program entry point with an
        // UpShareMini instead of an UpShare.
        delegate.umengShareMiniProgram(activity,upShare,listener,upShareBaseCallback);
    }

    protected abstract UpShareListener getUpShareListener();

    protected abstract UpShareMini getUpShare(Arguments arguments);

    protected abstract Activity getActivity();
}
