/*
 * Initializes the shared UpStorageInjection instance with the Application and a fixed common
 * storage name; BirdInitSource registers it ungrouped at priority 3.
 */
package com.galdarix.uhome.sybird.application.init;

import android.app.Application;

import com.galdarix.uhome.uplus.storage.UpStorageInjection;

public class UpStorageInit implements BirdInit {
    @Override
    public void initialize(Application application) {
        UpStorageInjection upStorageInjection = UpStorageInjection.INSTANCE;
        upStorageInjection.initialize(application, "_SYBIRD_APP_COMMON_STORAGE_");
    }
}
