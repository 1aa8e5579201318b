/*
 * Initializes NebulaManager, then removes VirtualDomain's default launchers for the file, http and
 * https schemes and sets H5ContainerLauncher as the default launcher.
 */
package com.galdarix.uhome.sybird.application.init;

import android.app.Application;
import android.util.Log;

import com.galdarix.uhome.nebula.NebulaManager;
import com.galdarix.uhome.sybird.vdn.H5ContainerLauncher;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.exception.PageLauncherExistException;

public class NebulaInit implements BirdInit {

    @Override
    public void initialize(Application application) {
        NebulaManager.initialize(application);

        VirtualDomain.Settings settings = VirtualDomain.getInstance().getSettings();
        // The removals come before setDefaultLauncher; if that call throws
        // PageLauncherExistException, the exception is logged and startup continues.
        settings.removeDefaultLauncherByScheme("file");
        settings.removeDefaultLauncherByScheme("http");
        settings.removeDefaultLauncherByScheme("https");
        try {
            settings.setDefaultLauncher(new H5ContainerLauncher());
        } catch (PageLauncherExistException e) {
            e.printStackTrace();
            Log.w("NebulaInit", "Set default launcher exception:" + e);
        }
    }
}
