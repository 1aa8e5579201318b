/*
 * Fetches the device location for a plugin call and hands it back to the calling page as JSON.
 * execute builds a callback bound to the container context and asks the shared delegate for the
 * location, passing the subclass's permission choice and GPS settings proxy. It then turns the
 * returned location into a JSON object. Subclasses supply the proxy and read the permission flag
 * from their own argument type. destroy releases the delegate.
 */
package com.galdarix.uhome.uplus.plugins.location.action;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.plugins.core.UpPluginErrors;
import com.galdarix.uhome.uplus.plugins.core.UpPluginHelper;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.galdarix.uhome.uplus.plugins.location.UpGpsSettingsProxy;
import com.galdarix.uhome.uplus.plugins.location.UpLocation;
import com.galdarix.uhome.uplus.plugins.location.UpLocationHelper;
import com.galdarix.uhome.uplus.plugins.location.UpLocationPluginDelegate;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GetLocationInfo<Arguments, ContainerContext> extends UpLocationPluginAction<Arguments, ContainerContext> {

    public static final String ACTION = "getLocationInfo";

    public GetLocationInfo() {
        super(ACTION);
    }

    protected abstract UpGpsSettingsProxy getUpGpsSettingsProxy();

    /**
     * True asks for the location permission when it is missing; false only checks it.
     */
    protected abstract boolean needRequestNow(Arguments arguments);

    @Override
    public void execute(Arguments arguments, ContainerContext containerContext) {

        final UpBaseCallback baseCallback = createBaseCallback(containerContext);
        final UpGpsSettingsProxy upGpsSettingsProxy = getUpGpsSettingsProxy();
        // The delegate answers asynchronously; the flag from needRequestNow decides whether a
        // missing location permission is requested or only checked.
        delegate.getLocationInfo(needRequestNow(arguments), upGpsSettingsProxy, new UpBaseCallback<UpLocation>() {
            @Override
            public void onResult(UpBaseResult<UpLocation> upBaseResult) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = UpLocationHelper.locationToJsonObject(upBaseResult.getExtraData());
                } catch (JSONException e) {
                    UpPluginLog.logger().error(e.getMessage(), e);
                    // A conversion failure replaces the payload with a parse-error JSON result,
                    // but the delegate's error code and extra code are still passed on unchanged
                    // below.
                    jsonObject = UpPluginHelper.createJsonResult(UpPluginErrors.ExtraCode.PARSE_JSON_ERROR, UpPluginErrors.getInfoByCode(UpPluginErrors.ExtraCode.PARSE_JSON_ERROR), null);
                }
                // Rewraps with the delegate's error code, extra code and extra info, so only the
                // payload changes from a location object to JSON.
                UpBaseResult result = new UpBaseResult<>(upBaseResult.getErrorCode(), jsonObject, upBaseResult.getExtraCode(), upBaseResult.getExtraInfo());
                baseCallback.onResult(result);
            }
        });
    }

    public void destroy() {
        delegate.destroy();
    }

}
