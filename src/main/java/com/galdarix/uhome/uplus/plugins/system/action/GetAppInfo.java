/*
 * Handles "getAppInfo" by having the delegate read app information for the subclass's Activity. An
 * inner callback turns the typed UpAppInfo payload into a JSONObject before passing it to the
 * container's callback. The error code, extra code and extra info from the delegate's result are
 * copied over as they are; only the payload is replaced.
 */
package com.galdarix.uhome.uplus.plugins.system.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.plugins.core.UpPluginErrors;
import com.galdarix.uhome.uplus.plugins.core.UpPluginHelper;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.galdarix.uhome.uplus.plugins.system.UpAppInfo;
import com.galdarix.uhome.uplus.plugins.system.UpSystemHelper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GetAppInfo<Arguments, ContainerContext> extends UpSystemPluginAction<Arguments, ContainerContext>{
    public static final String ACTION = "getAppInfo";

    public GetAppInfo() {
        super(ACTION);
    }

    @Override
    public void execute(Arguments arguments, ContainerContext container) {
        final UpBaseCallback baseCallback = createBaseCallback(container);
        Activity activity = getActivity();

        delegate.getAppInfo(activity, new UpBaseCallback<UpAppInfo>() {
            @Override
            public void onResult(UpBaseResult<UpAppInfo> result) {
                JSONObject data;
                // If conversion throws JSONException, the exception is logged. The payload then
                // becomes a JSON error body built from PARSE_JSON_ERROR and its info text, while
                // the outer error code still comes from the delegate's result.
                try {
                    data = UpSystemHelper.appInfoToJsonObject(result.getExtraData());
                } catch (JSONException e) {
                    UpPluginLog.logger().error(e.getMessage(),e);
                	data = UpPluginHelper.createJsonResult(UpPluginErrors.ExtraCode.PARSE_JSON_ERROR, UpPluginErrors.getInfoByCode(UpPluginErrors.ExtraCode.PARSE_JSON_ERROR), null);
                }

                UpBaseResult jsonResult = new UpBaseResult<>(result.getErrorCode(), data, result.getExtraCode(), result.getExtraInfo());
                baseCallback.onResult(jsonResult);
            }
        });
    }

    protected abstract Activity getActivity();
}
