/*
 * RecyclerView that reports each change of its height to one optional listener, set through
 * setCallBack, as the new height minus the old one; a change in width alone is reported as an
 * offset of zero.
 */
package com.pelvador.sale.live.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class WzRecyclerView extends RecyclerView {
    private OnSizeChangedCallBack callBack;

    public void setCallBack(OnSizeChangedCallBack callBack) {
        this.callBack = callBack;
    }

    public WzRecyclerView(Context context) {
        super(context);
    }

    public WzRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WzRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (callBack != null) {
            // On the first layout oldh is 0, so the offset is the full height: going from 0 to 480
            // gives 480, and shrinking from 480 to 300 gives -180.
            int offset = h - oldh;
            callBack.onSizeChanged(offset);
        }
    }

    public interface OnSizeChangedCallBack {
        /**
         * @param offset 高度变化量（新高度减旧高度）
         */
        void onSizeChanged(int offset);
    }
}
