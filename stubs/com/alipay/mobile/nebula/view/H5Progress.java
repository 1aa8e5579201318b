// Stand-in for mPaaS Nebula's H5Progress: the page load progress bar.
package com.alipay.mobile.nebula.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

public class H5Progress extends ProgressBar {

    public H5Progress(Context context) {
        super(context, null, android.R.attr.progressBarStyleHorizontal);
    }

    public H5Progress(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public H5Progress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMinDuration(long minDuration) {
    }

    public void updateProgress(int progress) {
        setVisibility(View.VISIBLE);
        setProgress(progress);
    }

    public void hideProgress() {
        setVisibility(View.GONE);
    }
}
