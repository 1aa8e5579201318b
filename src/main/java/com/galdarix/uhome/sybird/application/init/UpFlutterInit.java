/*
 * Starts Flutter initialization with the Application; BirdInitSource runs it on the calling
 * thread, first in group GB.
 */
package com.galdarix.uhome.sybird.application.init;

import android.app.Application;

import io.flutter.view.FlutterMain;

public class UpFlutterInit implements BirdInit {
    @Override
    public void initialize(Application application) {
        initUpFlutter(application);
    }

    private void initUpFlutter(final Application application){
        FlutterMain.startInitialization(application);
    }
}
