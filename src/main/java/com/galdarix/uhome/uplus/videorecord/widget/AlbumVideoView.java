package com.galdarix.uhome.uplus.videorecord.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 视频预览
 *
 */
public class AlbumVideoView extends VideoView {

    public AlbumVideoView(Context context) {
        super(context);
    }

    public AlbumVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlbumVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Empty override: setMeasuredDimension is never called, so Android throws
     * IllegalStateException when measure runs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    }
}
