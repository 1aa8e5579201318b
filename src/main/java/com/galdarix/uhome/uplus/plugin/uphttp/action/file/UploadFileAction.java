/*
 * Plain file upload: it requires url and filePath and reports no progress.
 */
package com.galdarix.uhome.uplus.plugin.uphttp.action.file;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;

import org.json.JSONObject;

public class UploadFileAction extends HttpUploadFileBaseAction {

    public UploadFileAction(PluginPlatform platform) {
        super(platform);
    }

    /**
     * Name under which this action is exposed to the plugin caller.
     */
    public static final String ACTION = "uploadFileForHTTP";

    /**
     * A blank url or filePath makes the base class reject the call before it touches the file.
     */
    @Override
    boolean checkArgument(JSONObject jsonObject) {
        String url = JsonUtil.optString(jsonObject, "url");
        String filePath = JsonUtil.optString(jsonObject, "filePath");
        return !UpBaseHelper.isBlank(url) && !UpBaseHelper.isBlank(filePath);
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
