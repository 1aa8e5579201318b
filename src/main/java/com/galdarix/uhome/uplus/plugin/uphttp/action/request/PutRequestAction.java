/*
 * Issues an HTTP PUT with the call data's body sent as given; parsing, request building and result
 * delivery all come from HttpRequestBaseAction.
 */
package com.galdarix.uhome.uplus.plugin.uphttp.action.request;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.uphttp.util.UpRequestMethod;

public class PutRequestAction extends HttpRequestBaseAction {

    public static final String ACTION = "putForHTTP";

    public PutRequestAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public String getRequestMethod() {
        return UpRequestMethod.PUT.getText();
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
