/*
 * Builds a fixed set of tracker modules and registers each one with a TrackerContext. The
 * constructor logs one debug line per library module through the GeneratedGioModuleImpl$_lancet
 * hook, then creates the app module once. registerComponents later wires the seven library modules
 * and then that app module, in a fixed order. Each module first sets up providers in the context's
 * provider store and then registers its components. originalLogD gives the hook a direct route to
 * Log.d.
 */
package com.growingio.android.sdk;

import android.util.Log;

import com.growingio.android.circler.CirclerLibraryGioModule;
import com.growingio.android.database.DatabaseLibraryModule;
import com.growingio.android.debugger.DebuggerLibraryGioModule;
import com.growingio.android.hybrid.HybridLibraryGioModule;
import com.growingio.android.okhttp3.OkhttpLibraryGioModule;
import com.growingio.android.protobuf.ProtobufLibraryModule;
import com.growingio.android.sdk.autotrack.AutotrackerLibraryModule;
import com.growingio.android.sdk.autotrack.GrowingAutoAppModule;

final class GeneratedGioModuleImpl extends GeneratedGioModule {
    /**
     * Created once in the constructor and registered last, so repeated registerComponents calls
     * reuse this instance while the library modules are new each time.
     */
    private final GrowingAutoAppModule appModule;

    public GeneratedGioModuleImpl() {
        GeneratedGioModuleImpl$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("GIO", "Discovered GIOModule from annotation: com.growingio.android.debugger.DebuggerLibraryGioModule");
        GeneratedGioModuleImpl$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("GIO", "Discovered GIOModule from annotation: com.growingio.android.okhttp3.OkhttpLibraryGioModule");
        GeneratedGioModuleImpl$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("GIO", "Discovered GIOModule from annotation: com.growingio.android.protobuf.ProtobufLibraryModule");
        GeneratedGioModuleImpl$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("GIO", "Discovered GIOModule from annotation: com.growingio.android.sdk.autotrack.AutotrackerLibraryModule");
        GeneratedGioModuleImpl$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("GIO", "Discovered GIOModule from annotation: com.growingio.android.circler.CirclerLibraryGioModule");
        GeneratedGioModuleImpl$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("GIO", "Discovered GIOModule from annotation: com.growingio.android.database.DatabaseLibraryModule");
        GeneratedGioModuleImpl$_lancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug("GIO", "Discovered GIOModule from annotation: com.growingio.android.hybrid.HybridLibraryGioModule");
        this.appModule = new GrowingAutoAppModule();
    }

    @Override
    public void registerComponents(TrackerContext context) {
        registerModule(new DebuggerLibraryGioModule(), context);
        registerModule(new OkhttpLibraryGioModule(), context);
        registerModule(new ProtobufLibraryModule(), context);
        registerModule(new AutotrackerLibraryModule(), context);
        registerModule(new CirclerLibraryGioModule(), context);
        registerModule(new DatabaseLibraryModule(), context);
        registerModule(new HybridLibraryGioModule(), context);
        registerModule(appModule, context);
    }

    /**
     * Within one module, providers go into the context's provider store first, and then the module
     * registers its components against the same context.
     */
    private void registerModule(LibraryGioModule module, TrackerContext context) {
        module.setupProviders(context.getProviderStore());
        module.registerComponents(context);
    }

    // Calls the original Log.d, bypassing the log hook.
    static int originalLogD(String tag, String msg) {
        // Must call Log.d itself rather than the _lancet debug method, which calls back here and
        // would recurse without end.
        return Log.d(tag, msg);
    }
}
