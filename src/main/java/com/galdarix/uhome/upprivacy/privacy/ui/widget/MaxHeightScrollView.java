/*
 * A ScrollView that caps its own measured height when a maxHeight attribute is given, so short
 * content wraps and long content scrolls inside the cap.
 */
package com.galdarix.uhome.upprivacy.privacy.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.galdarix.uhome.upprivacy.R;

/**
 * 说明：自定义一个带最大高度选项的ScrollView
 */

public class MaxHeightScrollView extends ScrollView {

    //默认最大高度为0，代表无限大
    private int maxHeight = 0;

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    /*
     * 取得maxHeight的值
     * 默认值为0，表示为无限大
     * */
    private void initialize(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.upprivacy_maxHeightScrollView);
        // getLayoutDimension can also return the negative match_parent and wrap_content constants.
        // Those values, like an absent attribute, fail the positive check in onMeasure and leave
        // the height unlimited.
        maxHeight = a.getLayoutDimension(R.styleable.upprivacy_maxHeightScrollView_maxHeight, maxHeight);
        a.recycle();
    }

    /*
     * 设置了最大高度时，以AT_MOST模式限制高度
     * */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: with maxHeight 300px, the parent's spec is replaced by AT_MOST 300, so 500px of
        // content is measured at 300 and scrolls.
        heightMeasureSpec = (maxHeight > 0) ? View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST) : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
