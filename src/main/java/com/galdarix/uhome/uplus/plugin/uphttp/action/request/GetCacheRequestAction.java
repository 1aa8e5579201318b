/*
 * Issues a GET whose response is marked for saving in the cache table. It first reports a cached
 * or placeholder answer as a plain result, then delivers the network answer as a change event.
 */
package com.galdarix.uhome.uplus.plugin.uphttp.action.request;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.uphttp.util.UpRequestMethod;

public class GetCacheRequestAction extends HttpRequestBaseAction {

    public static final String ACTION = "getCacheForHTTP";

    public GetCacheRequestAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public String getRequestMethod() {
        return UpRequestMethod.GET.getText();
    }

    @Override
    public String getBody() {
        // GET must carry no request body, so any body in the call data is ignored and
        // getHttpRequest passes a null RequestBody.
        return null;
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public boolean isListener() {
        return true;
    }

    @Override
    public boolean isNeedSaveDb() {
        return true;
    }


}
