/*
 * Configures page tracing with uploading switched off, a resource directory taken from the
 * resource module, and an uploader whose report delegate is the GrowingIO implementation, then
 * calls UPlusKit.initPageTrace. Because it reads the resource manager, the resource step must
 * already have run.
 */
package com.galdarix.uhome.uplus.syninit.syninitbaseinit.config;

import android.app.Application;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKit;
import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.api.InitKitParam;
import com.galdarix.uhome.uplus.kit.upluskit.pagetrace.UPlusKitPageTraceParam;
import com.galdarix.uhome.uplus.page.trace.uploader.PageTraceUploader;
import com.galdarix.uhome.uplus.page.trace.uploader.impl.PageTraceUploaderImpl;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;
import com.galdarix.uhome.uplus.syninit.syninitbaseinit.growingio.GrowingIoUploaderImpl;

public class SYNPageTraceConfig extends SYNBaseConfig {
    public static final String CONFIG_KEY = "config_page_trace";

    public SYNPageTraceConfig(Application application, UPlusKit uPlusKit) {
        super(application, uPlusKit);
    }

    @Override
    public void configParamAndExecute(UPlusKitEnvironment environment, InitKitParam initParam) {
        // 初始化参数
        UPlusKitPageTraceParam param = new UPlusKitPageTraceParam();
        // 是否启用页面埋点的上传功能
        param.setUploadEnable(false);

        // The directory is the parent of the API_CLOUD path, so "/a/b/c.json" becomes "/a/b". A
        // blank path leaves the directory unset. A non-blank path must contain '/', since
        // lastIndexOf otherwise returns -1 and substring(0, -1) throws.
        String configPath = UpResourceInjection.provideManager().getPathByType(UpResourceType.API_CLOUD);
        if (!UpBaseHelper.isBlank(configPath)) {
            param.setResourceDirPath(configPath.substring(0, configPath.lastIndexOf('/')));
        }

        PageTraceUploader uploader = new PageTraceUploaderImpl(application);
        uploader.setReportDelegate(new GrowingIoUploaderImpl());
        param.setUploader(uploader);

        // 设置UPlusKitPageTraceParam
        uPlusKit.initPageTrace(param);
    }
}
