/*
 * Issues an HTTP DELETE: supplies only the method name and the action key, and leaves parsing,
 * request building, execution and result delivery to HttpRequestBaseAction.
 */
package com.galdarix.uhome.uplus.plugin.uphttp.action.request;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.uphttp.util.UpRequestMethod;

public class DeleteRequestAction extends HttpRequestBaseAction {

    public static final String ACTION = "deleteForHTTP";

    public DeleteRequestAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public String getRequestMethod() {
        return UpRequestMethod.DELETE.getText();
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
