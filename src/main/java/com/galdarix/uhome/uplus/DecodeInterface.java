/*
 * Callback for decoded text that also receives the surface holder's lifecycle events.
 */
package com.galdarix.uhome.uplus;

import android.view.SurfaceHolder;

public interface DecodeInterface extends SurfaceHolder.Callback {
    void decode(String data);
}
