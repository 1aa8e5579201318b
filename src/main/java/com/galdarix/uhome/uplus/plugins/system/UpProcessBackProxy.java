/*
 * Hook the system plugin calls for back handling, passing close through.
 */
package com.galdarix.uhome.uplus.plugins.system;

public interface UpProcessBackProxy {

    void processBack(boolean close);

}
