/*
 * Registers or removes a network change listener for a context; changes are reported as Boolean
 * results.
 */
package com.galdarix.uhome.nebula.phone.network;

import android.content.Context;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;

public interface UpNetChangProxy {

    void networkChange(Context context, UpBaseCallback<Boolean> callback);

    void removeNetworkListener(Context context);
}
