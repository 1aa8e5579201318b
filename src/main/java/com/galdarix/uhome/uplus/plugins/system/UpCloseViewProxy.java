/*
 * Hook the system plugin calls so the host closes its view.
 */
package com.galdarix.uhome.uplus.plugins.system;

public interface UpCloseViewProxy {

    void onCloseView();

}
