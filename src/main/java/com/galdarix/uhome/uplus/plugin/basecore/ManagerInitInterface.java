/*
 * Hook with one no-argument init step, which PluginActionManager runs during initialize.
 */
package com.galdarix.uhome.uplus.plugin.basecore;

public interface ManagerInitInterface {

    void init();

}
