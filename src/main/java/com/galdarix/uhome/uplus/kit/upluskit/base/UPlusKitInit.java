/*
 * Module initializer contract the manager calls with application, environment and typed param.
 */
package com.galdarix.uhome.uplus.kit.upluskit.base;

import android.app.Application;

import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;

public interface UPlusKitInit<T> {
    void init(Application application, UPlusKitEnvironment environment, T param);
}
