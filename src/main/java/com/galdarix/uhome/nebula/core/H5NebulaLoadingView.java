/*
 * Abstract RelativeLayout base for loading views, which must also implement the H5ProgressNotifier
 * callbacks. The constructors only pass their arguments to RelativeLayout.
 */
package com.galdarix.uhome.nebula.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class H5NebulaLoadingView extends RelativeLayout implements H5ProgressNotifier {

    public H5NebulaLoadingView(Context context) {
        super(context);
    }

    public H5NebulaLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public H5NebulaLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * RelativeLayout's four-argument constructor exists only from API 21.
     */
    public H5NebulaLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
