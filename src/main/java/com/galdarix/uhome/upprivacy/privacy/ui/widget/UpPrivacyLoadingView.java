/*
 * An abstract RelativeLayout base for views that act as a PrivacyProgressNotifier, leaving that
 * behavior to subclasses. Its three constructors only pass their arguments to RelativeLayout, so
 * subclasses can be built in code or inflated from XML.
 */
package com.galdarix.uhome.upprivacy.privacy.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.galdarix.uhome.upprivacy.PrivacyProgressNotifier;

public abstract class UpPrivacyLoadingView extends RelativeLayout implements PrivacyProgressNotifier {

    public UpPrivacyLoadingView(Context context) {
        super(context);
    }

    public UpPrivacyLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UpPrivacyLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
