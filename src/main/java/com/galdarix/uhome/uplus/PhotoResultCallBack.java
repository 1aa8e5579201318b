/*
 * Receives picker results as a Bundle, or null when opening fails.
 */
package com.galdarix.uhome.uplus;

import android.os.Bundle;

public interface PhotoResultCallBack {
    void onResult(Bundle bundle);
}
