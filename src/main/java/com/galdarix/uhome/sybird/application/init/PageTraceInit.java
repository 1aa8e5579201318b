/*
 * Starts page tracing and configures its manager: uploads and fixed upload headers are on, upload
 * logging follows the debug flag, and a resource directory path is set.
 */
package com.galdarix.uhome.sybird.application.init;

import android.app.Application;
import android.util.Log;

import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.page.trace.PageTraceInjection;

/**
 * sdk类接入uppageTrace
 */
public class PageTraceInit implements BirdInit {
    /** {@inheritDoc} */
    @Override
    public void initialize(Application application) {
        Log.i("syn", "pagetrace");
        // The settings below are reached through provideManager after initialize has run.
        PageTraceInjection.initialize(application);
        PageTraceInjection.provideManager().getSettings().setUploadEnabled(true);
        PageTraceInjection.provideManager().getSettings().setUploadFixHeaderEnabled(true);
        //仅调试包输出上传日志
        PageTraceInjection.provideManager().getSettings().setUploadLogEnabled(AppUtils.isDebug());
        //设置资源目录
        PageTraceInjection.provideManager().getSettings().setResourceDirPath("");
    }
}
