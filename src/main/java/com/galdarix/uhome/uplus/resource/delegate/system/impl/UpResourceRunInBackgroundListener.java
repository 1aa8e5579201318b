/*
 * Callback notified when the whole app enters or leaves the background.
 */
package com.galdarix.uhome.uplus.resource.delegate.system.impl;

public interface UpResourceRunInBackgroundListener {

    void onInBackgroundStateChanged(boolean inBackground);
}
