// Stand-in for mPaaS scan's APTextureView: the TextureView the scanner shows its camera preview on.
package com.alipay.mobile.scansdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class APTextureView extends TextureView {

    public APTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
