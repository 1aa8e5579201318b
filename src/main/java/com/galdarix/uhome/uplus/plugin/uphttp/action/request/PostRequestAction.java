/*
 * Issues a POST whose body comes from the call data, reformatted through
 * HttpPluginHelper.formatBody when the form-encoded content type is set.
 */
package com.galdarix.uhome.uplus.plugin.uphttp.action.request;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.uphttp.util.HttpPluginHelper;
import com.galdarix.uhome.uplus.plugin.uphttp.util.UpRequestMethod;

public class PostRequestAction extends HttpRequestBaseAction {

    public static final String ACTION = "postForHTTP";

    public PostRequestAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public String getRequestMethod() {
        return UpRequestMethod.POST.getText();
    }

    @Override
    public String getAction() {
        return ACTION;
    }


    @Override
    public String getBody() {
        String updatedBody = this.body;
        //如果ContentType是application/x-www-form-urlencoded，则需要对body中的值进行转码
        if ("application/x-www-form-urlencoded".equals(headersMap.get("Content-Type"))) {
            updatedBody = HttpPluginHelper.formatBody(this.body);
        }
        return updatedBody;
    }
}
