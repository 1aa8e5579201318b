/*
 * Startup hook that sets up Flutter Boost in the pre-init phase through the plugin class of the
 * same simple name, which is why it is fully qualified.
 */
package com.galdarix.uhome.sybird.application.init;

import android.app.Application;

import com.galdarix.uhome.componentinit.IUpInit;

public class FlutterBoostInit implements IUpInit {
    @Override
    public void preInit(Application application) {
        com.galdarix.uhome.uplus.flutter.plugin.vdn.FlutterBoostInit.initFlutterBoost(application);
    }

    @Override
    public void initialize(Application application) {

    }
}
