/*
 * Gives the privacy module this app's loading view: each getLoadingView call builds a new
 * SynUpPrivacyLoadingView for the context it is passed.
 */
package com.galdarix.uhome.sybird.features.privacy;

import android.content.Context;

import com.galdarix.uhome.upprivacy.UpPrivacyLoadingViewProvider;
import com.galdarix.uhome.upprivacy.privacy.ui.widget.UpPrivacyLoadingView;

public class SynUpPrivacyLoadingViewProvider implements UpPrivacyLoadingViewProvider {

    @Override
    public UpPrivacyLoadingView getLoadingView(Context context) {
        return new SynUpPrivacyLoadingView(context);
    }
}
