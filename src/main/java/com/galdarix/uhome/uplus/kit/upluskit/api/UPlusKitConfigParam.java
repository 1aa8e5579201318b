/*
 * Callback taking the environment and a typed param to configure and run.
 */
package com.galdarix.uhome.uplus.kit.upluskit.api;

import com.galdarix.uhome.uplus.kit.upluskit.UPlusKitEnvironment;

public interface UPlusKitConfigParam<T> {
    void configParamAndExecute(UPlusKitEnvironment environment, T p);
}
