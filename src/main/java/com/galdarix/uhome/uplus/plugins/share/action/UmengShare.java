/*
 * Handles the umengShare plugin action by collecting share inputs from a subclass and forwarding
 * them to the delegate's umengShare. execute wraps the container callback in an adapter that turns
 * each UpShareResult into a JSON payload, so the delegate works with typed results while the
 * container receives JSON. Subclasses supply the listener, the activity and the UpShare built from
 * the arguments.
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

public abstract class  UmengShare<Arguments,ContainerContext> extends UpSharePluginAction<Arguments,ContainerContext>{
    public static final String ACTION = "umengShare";

    public UmengShare() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext context) {
        // Created once per call and captured by the adapter, so each execute reports to its own
        // container context.
        final UpBaseCallback baseCallback = createBaseCallback(context);
        UpBaseCallback<UpShareResult> upShareBaseCallback = new UpBaseCallback<UpShareResult>() {
            @Override
            public void onResult(UpBaseResult<UpShareResult> result) {
                JSONObject jsonObject = null;
                try {
                    UpShareResult upShareResult = result.getExtraData();
                    // Null extra data leaves the payload null. Only non-blank type and info are
                    // written, under the keys type and desc.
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
                    // On a JSON write failure, the partial object is replaced by a parse-error
                    // result built from the plugin error table.
                    UpPluginLog.logger().error(e.getMessage(), e);
                    jsonObject = UpPluginHelper.createJsonResult(UpPluginErrors.ExtraCode.PARSE_JSON_ERROR,
                            UpPluginErrors.getInfoByCode(UpPluginErrors.ExtraCode.PARSE_JSON_ERROR), null);
                }
                // Error code, extra code and extra info pass through unchanged, so the delegate's
                // codes, such as 160002 for a cancel, reach the container as set.
                UpBaseResult upBaseResult = new UpBaseResult(result.getErrorCode(), jsonObject,
                        result.getExtraCode(), result.getExtraInfo());
                baseCallback.onResult(upBaseResult);
            }
        };

        UpShareListener listener = getUpShareListener();
        Activity activity = getActivity();
        UpShare upShare = getUpShare(arguments);
        // The getters run in this order on each call, and the result comes back later through the
        // adapter.
        delegate.umengShare(activity,upShare,listener,upShareBaseCallback);
    }

    protected abstract UpShareListener getUpShareListener();

    protected abstract UpShare getUpShare(Arguments arguments);

    protected abstract Activity getActivity();
}
