/*
 * Callback for each connectivity change, given the availability and the active network info.
 */
package com.galdarix.uhome.uplus.resource.delegate.connection.impl;

import android.content.Context;
import android.net.NetworkInfo;

public interface UpConnectionListener {

    void onConnectionChanged(Context context, boolean available, NetworkInfo network);
}
