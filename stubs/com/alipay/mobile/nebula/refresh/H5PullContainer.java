// Stand-in for mPaaS Nebula's H5PullContainer: the layout that holds a page's web view.
package com.alipay.mobile.nebula.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class H5PullContainer extends FrameLayout {

    public H5PullContainer(Context context) {
        super(context);
    }

    public H5PullContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
