/*
 * Sets up the page-trace component by initializing PageTraceInjection with the caller's uploader
 * and then adjusting the shared manager's settings. Initialization comes first because each later
 * step reaches the settings through provideManager. The client ID, debug-only upload logging, the
 * fixed upload header and the resource directory are set unconditionally. Auto upload is set only
 * when the page-trace remote config is present; otherwise a warning is logged and that setting
 * keeps its current value.
 */
package com.galdarix.uhome.uplus.kit.upluskit.pagetrace;

import android.app.Application;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitLog;
import com.galdarix.uhome.uplus.kit.upluskit.base.UPlusKitInit;
import com.galdarix.uhome.uplus.kit.upluskit.entity.UPConfigKeys;
import com.galdarix.uhome.uplus.kit.upluskit.entity.UPPageTraceConfig;
import com.galdarix.uhome.uplus.page.trace.PageTraceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

/**
 * <p>
 * 打点组件初始化
 */
public class UPlusKitPageTraceInit implements UPlusKitInit<UPlusKitPageTraceParam> {

    public static final String INIT_KEY = "up_page_trace";

    @Override
    public void init(Application application, UPlusKitEnvironment environment, UPlusKitPageTraceParam param) {
        PageTraceInjection.initialize(application, param.getUploader());
        PageTraceInjection.provideManager().getSettings().setClientId(AppUtils.getClientId());
        PageTraceInjection.provideManager().getSettings().setUploadLogEnabled(AppUtils.isDebug());
        PageTraceInjection.provideManager().getSettings().setUploadFixHeaderEnabled(true);
        PageTraceInjection.provideManager().getSettings().setResourceDirPath(getResourceDirPath());
        // Read at init time, so the auto-upload flag reflects the config as it stands when this
        // runs.
        final UPPageTraceConfig pageTraceConfig =
                UpConfigManager.getInstance().optConfigData(UPConfigKeys.CONFIG_KEY_PAGE_TRACE, UPPageTraceConfig.class);
        if (pageTraceConfig != null) {
            PageTraceInjection.provideManager().getSettings().setUploadEnabled(pageTraceConfig.isAutoUploadTraceData());
        } else {
            UPlusKitLog.logger().warn("UpConfigManager optConfigData pageTraceConfig "
                    + " is null");
        }
    }

    private String getResourceDirPath() {
        String path = UpResourceInjection.provideManager().getPathByType(UpResourceType.API_CLOUD);
        // Drops the last path segment from the API-cloud resource path, so "/data/res/apicloud"
        // becomes "/data/res". A blank path yields an empty string instead.
        return UpBaseHelper.isBlank(path) ? "" : path.substring(0, path.lastIndexOf('/'));
    }
}
