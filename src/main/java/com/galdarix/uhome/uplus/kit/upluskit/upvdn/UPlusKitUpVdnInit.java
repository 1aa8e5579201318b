/*
 * Initializes the virtual domain layer with the Application, then adjusts its shared settings from
 * the param: optional removal of the file, http and https default launchers, enabling default
 * launching, and registering its broadcast receiver.
 */
package com.galdarix.uhome.uplus.kit.upluskit.upvdn;

import android.app.Application;

import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;
import com.galdarix.uhome.uplus.kit.upluskit.base.UPlusKitInit;
import com.galdarix.uhome.vdn.VirtualDomain;

/**
 * vdn初始化。
 */

public class UPlusKitUpVdnInit implements UPlusKitInit<UPlusKitUpVdnParam>{
    public static final String INIT_KEY = "up_vdn";

    @Override
    public void init(Application application, UPlusKitEnvironment env, UPlusKitUpVdnParam param) {
        //VDN初始化
        VirtualDomain.initialize(application);
        // Settings come from the singleton, so initialize must run before this line; a null param
        // throws at the next check.
        VirtualDomain.Settings s = VirtualDomain.getInstance().getSettings();
        // The three scheme launchers are removed before default launching is enabled, so only they
        // are dropped.
        if (param.isRemoveDefaultLauncher()) {
            s.removeDefaultLauncherByScheme("file");
            s.removeDefaultLauncherByScheme("http");
            s.removeDefaultLauncherByScheme("https");
        }
        s.setDefaultLauncherEnabled(true);
        s.registerBroadcastReceiver();
    }
}
