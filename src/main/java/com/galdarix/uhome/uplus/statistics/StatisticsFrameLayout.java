/*
 * Wraps page content in a frame that turns drawing into timing points. The first dispatchDraw
 * saves "screen_appear". A later draw saves "screen_end" either at once, when the static
 * fragment-show flag is set, or when every sync network request of the page reports loaded. The
 * flag is static and shared by every instance, so whichever wrapper draws next records the end and
 * clears it.
 */
package com.galdarix.uhome.uplus.statistics;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.statistics.data.JsonStatisticsData;

public class StatisticsFrameLayout extends FrameLayout {

    private String pageName;
    /**
     * Cleared after the first draw, so "screen_appear" is saved once per wrapper.
     */
    private boolean isFirstVisible = true;
    /**
     * Lets the network-based end mark fire only once per wrapper.
     */
    private boolean canMarkScreenEnd = true;
    /**
     * Set by fragmentShow and cleared by the next dispatchDraw of any instance.
     */
    public static boolean isFragmentShow = false;

    public StatisticsFrameLayout(@NonNull Context context) {
        super(context);
    }

    public StatisticsFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StatisticsFrameLayout(@NonNull Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only wrap uses this constructor. The public ones leave pageName null, and then
     * savePageLoadTime logs a warning and records nothing.
     */
    private StatisticsFrameLayout(@NonNull Context context, String pageName) {
        super(context);
        this.pageName = pageName;
    }

    public static View wrap(String pageName, View src) {
        StatisticsFrameLayout statisticsFrameLayout = new StatisticsFrameLayout(
                src.getContext(),
                pageName);
        //沿用被包裹View的布局参数
        if (src.getLayoutParams() != null) {
            statisticsFrameLayout.setLayoutParams(src.getLayoutParams());
        }
        // The child always fills the wrapper, while the wrapper takes over the child's original
        // params.
        statisticsFrameLayout.addView(src,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        return statisticsFrameLayout;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isFirstVisible) {
            /*如果当前页面是第一次展示，则记录显示时间点*/
            JsonStatisticsData.savePageLoadTime(pageName, "screen_appear");
            isFirstVisible = false;
        }
        if (isFragmentShow) {
            JsonStatisticsData.savePageLoadTime(pageName, "screen_end");
            isFragmentShow = false;
        } else {
            // This runs on every draw until the end is marked, so the end is recorded on the first
            // draw after the page's last sync request succeeds.
            boolean pageNetIsAllLoad = JsonStatisticsData.pageNetIsAllLoad(pageName);
            Log.logger().info("dispatchDraw#isAllNetLoaded:{}", pageNetIsAllLoad);
            if (canMarkScreenEnd && pageNetIsAllLoad) {
                (new Thread(() -> {
                    JsonStatisticsData.savePageLoadTime(pageName, "screen_end");
                    JsonStatisticsData.resetLoad();
                })).start();
                canMarkScreenEnd = false;
            }
        }
    }

    public static void fragmentShow(boolean isFragmentShow) {
        StatisticsFrameLayout.isFragmentShow = isFragmentShow;
    }
}
