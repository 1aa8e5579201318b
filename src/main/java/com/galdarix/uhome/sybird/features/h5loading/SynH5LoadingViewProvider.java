/*
 * Supplies the Nebula container with loading views by building a new SynH5LoadingView for each
 * call from the given context.
 */
package com.galdarix.uhome.sybird.features.h5loading;

import android.content.Context;

import com.galdarix.uhome.nebula.core.H5LoadingViewProvider;
import com.galdarix.uhome.nebula.core.H5NebulaLoadingView;

public class SynH5LoadingViewProvider implements H5LoadingViewProvider {
    @Override
    public H5NebulaLoadingView getLoadingView(Context context) {
        return new SynH5LoadingView(context);
    }
}
