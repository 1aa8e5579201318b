/*
 * The provider is handed a Context and returns the loading view to show, built for that context.
 */
package com.galdarix.uhome.upprivacy;

import android.content.Context;

import com.galdarix.uhome.upprivacy.privacy.ui.widget.UpPrivacyLoadingView;

/**
 * Supplies the app's loading view for the privacy flow (PrivacyManager.setLoadingViewProvider).
 */
public interface UpPrivacyLoadingViewProvider {
    UpPrivacyLoadingView getLoadingView(Context context);
}
