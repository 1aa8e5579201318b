/*
 * Supplies the loading view to show for a given Context.
 */
package com.galdarix.uhome.nebula.core;

import android.content.Context;

public interface H5LoadingViewProvider {
    H5NebulaLoadingView getLoadingView(Context context);
}
