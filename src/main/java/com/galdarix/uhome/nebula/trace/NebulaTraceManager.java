/*
 * Registers the page-lifecycle, page-trace and analytics H5 plugins with the Nebula container,
 * once per process. Callers use the static initialize, which flips a shared flag and hands the
 * context to the single instance from the holder class. That instance then registers each plugin
 * class by name on page scope, together with the bridge actions it listens for.
 */
package com.galdarix.uhome.nebula.trace;

import android.content.Context;

import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.concurrent.atomic.AtomicBoolean;

public class NebulaTraceManager {

    private Context context;
    /**
     * Static, so the once-only guard covers the whole process and not just one instance.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    public static NebulaTraceManager getInstance() {
        return Singleton.INSTANCE;
    }

    public static void initialize(Context context) {
        // compareAndSet lets exactly one caller run onInit, even under concurrent calls; later
        // calls with another context are ignored.
        if (initialized.compareAndSet(false, true)) {
            getInstance().onInit(context);
        }
    }

    private NebulaTraceManager() {
    }

    private void onInit(Context context) {
        this.context = context;
        // for trace
        initTracePlugin();
        // universal analytics
        initAnalytics();
    }

    private void initTracePlugin() {
        // This action list matches what PageTraceModule.onPrepare adds to its filter; keep both in
        // step when adding an action.
        MPNebula.registerH5Plugin(PageTraceModule.class.getName(), null, "page",
                new String[]{
                        "h5PageStarted",
                        "h5PageFinished",
                        "h5PageError",
                        "h5PageClosed",
                        "h5PageResume",
                        "h5PagePause"
                });

        MPNebula.registerH5Plugin(UpTraceModule.class.getName(), null, "page",
                new String[]{UpTraceModule.PAGE_CLICK_EVENT, UpTraceModule.PAGE_LOAD_TIME_EVENT
                , UpTraceModule.PAGE_TRACE_CHANGE_EVENT
                , UpTraceModule.PAGE_TRACE_EXPOSURE_EVENT
                , UpTraceModule.PAGE_TRACE_COMMON_EVENT
                , UpTraceModule.GIO_TRACK_EVENT, UpTraceModule.GIO_TRACK_WITH_VARIABLE_EVENT});
    }

    private void initAnalytics() {
        MPNebula.registerH5Plugin(UpAnalyticsModule.class.getName(), null, "page",
                new String[]{UpAnalyticsModule.H5_TRACE_EVENT});
    }

    private static class Singleton {

        /**
         * Built when Singleton is first touched, and class initialisation makes that happen once.
         */
        static final NebulaTraceManager INSTANCE = new NebulaTraceManager();
    }
}
