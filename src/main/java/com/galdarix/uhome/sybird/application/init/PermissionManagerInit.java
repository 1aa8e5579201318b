/*
 * In the initialize phase, initializes the PermissionManager singleton with the application and
 * sends its trace events to UpEventTrace.trace through a method reference; pre-init does nothing.
 */
package com.galdarix.uhome.sybird.application.init;

import android.app.Application;

import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;
import com.galdarix.uhome.uppermission.PermissionManager;

public class PermissionManagerInit implements IUpInit {

    @Override
    public void preInit(Application application) {

    }

    @Override
    public void initialize(Application application) {
        PermissionManager.getInstance().initialize(application);
        PermissionManager.getInstance().setTraceProvider(UpEventTrace::trace);
    }
}
