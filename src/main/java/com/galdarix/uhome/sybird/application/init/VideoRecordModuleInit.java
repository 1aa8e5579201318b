/*
 * Plugs the video record module into the component init sequence: preInit does nothing, and
 * initialize hands the Application to VideoRecordInjectionKt.
 */
package com.galdarix.uhome.sybird.application.init;

import android.app.Application;

import com.galdarix.uhome.componentinit.IUpInit;
import com.galdarix.uhome.uplus.videorecord.VideoRecordInjectionKt;

/**
 * Registers the video record page launcher in the later phase, delayed as its entry in
 * ComponentPropertyCollections says.
 */
public class VideoRecordModuleInit implements IUpInit {

    /**
     * Nothing is needed before the later phase.
     */
    @Override
    public void preInit(Application application) {

    }

    @Override
    public void initialize(Application application) {
        VideoRecordInjectionKt.initialize(application);
    }
}
