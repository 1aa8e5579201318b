/*
 * Concrete banner adapter for pendant adverts. Each page is an image loaded with Glide from the
 * bean's picture URL, with rounded corners when the bean itself is NORMAL, and a tap hands the
 * bean to the click callback. It also replaces the base selection handling so the callback
 * receives a real advert index rather than a padded pager position.
 */
package com.pelvador.sale.live.widget.advert;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.pelvador.sale.live.widget.RoundImageView;
import com.pelvador.sale.network.response.PendantBean;
import com.pelvador.sale.utils.BaseUtil;
import com.pelvador.sale.utils.NoDoubleClick;
import com.pelvador.sale.utils.log.LogUtils;

import java.util.List;

public class PendantAdvertWidgetAdapter extends BaseBannerAdapter<PendantBean> {


    /**
     * Read only at tap time, so it can be set after the constructor has already built the views.
     */
    private PendantAdvertWidget.OnItemClickCallBack clickCallBack;

    public void setClickCallBack(PendantAdvertWidget.OnItemClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    /**
     * Real advert count. It is assigned after super() has built the views, so getView cannot use
     * it.
     */
    private int size;

    public PendantAdvertWidgetAdapter(Context context, List<PendantBean> dataList, int size, ViewPager viewPager) {
        super(context, dataList, viewPager);
        this.size = size;
    }

    @Override
    public View getView(final PendantBean pendantResponse, int position) {
        // The style comes from each bean, not from the widget's attribute, so one pager can mix
        // rounded and plain pages.
        if (pendantResponse.getAdvertType() == com.pelvador.sale.live.widget.advert.AdvertType.NORMAL) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            RoundImageView view = new RoundImageView(getContext());
            view.setRoundRadius(BaseUtil.dip2px(getContext(), 8));
            view.setLayoutParams(params);
            // Passing the application context ties the image load to the application's lifecycle
            // rather than to the page's.
            Glide.with(getContext().getApplicationContext()).load(pendantResponse.getPictureUrl()).into(view);
            view.setOnClickListener(new NoDoubleClick() {
                @Override
                protected void onViewClick(View v) {
                    if (clickCallBack != null) {
                        clickCallBack.itemClick(pendantResponse);
                    }
                }
            });
            return view;
        } else {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView view = new ImageView(getContext());
            view.setLayoutParams(params);
            Glide.with(getContext().getApplicationContext()).load(pendantResponse.getPictureUrl()).into(view);
            view.setOnClickListener(new NoDoubleClick() {
                @Override
                protected void onViewClick(View v) {
                    if (clickCallBack != null) {
                        clickCallBack.itemClick(pendantResponse);
                    }
                }
            });
            return view;
        }
    }


    /**
     * 重写基类的，将最后一项和第一项拿去做对应的了
     *
     * @param position
     */
    @Override
    public void onPageSelected(int position) {
        // Replaces the base version without calling it. mCurrentPosition must still be kept here
        // because the widget's timer pages forward from getCurrentPosition.
        this.mCurrentPosition = position;
        LogUtils.d("mCurrentPosition", mCurrentPosition + "");
        if ((position != 0 || position != mViews.size() - 1) && onPageItemSelectCallBack != null) {
            // Drops the leading padding page and wraps by the real count. With size 4 and pages
            // 412341, position 1 gives 0, 4 gives 3, 5 (the trailing copy of the first) gives 4 %
            // 4 = 0, and 0 is clamped to 0.
            int i = Math.max(position - 1, 0);
            //由于前面可能会有最后一项的占位广告要-1
            onPageItemSelectCallBack.itemSelect(i % size);
        }
    }
}
