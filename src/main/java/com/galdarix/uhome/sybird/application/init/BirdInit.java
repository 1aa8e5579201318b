/*
 * Contract for one startup step, which receives the Application.
 */
package com.galdarix.uhome.sybird.application.init;

import android.app.Application;

public interface BirdInit {
    void initialize(Application application);
}
