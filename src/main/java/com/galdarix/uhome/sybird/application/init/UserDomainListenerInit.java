/*
 * Registers a listener on the user domain supplied by UpUserDomainInjection. The onReceived body
 * is empty, so each received key and UpUserDomain value is accepted without any action taken here.
 */
package com.galdarix.uhome.sybird.application.init;

import android.app.Application;

import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserDomainListener;

/**
 * UserDomainListener
 */
public class UserDomainListenerInit implements BirdInit {
    /** {@inheritDoc} */
    @Override
    public void initialize(Application application) {
        UpUserDomainInjection.provideUserDomain().registerListener(new UpUserDomainListener() {
            @Override
            public void onReceived(String key, UpUserDomain value) {
            }
        });
    }
}
