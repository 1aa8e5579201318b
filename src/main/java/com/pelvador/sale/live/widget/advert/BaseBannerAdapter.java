/*
 * Drives an endlessly looping ViewPager banner. When the data list has more than one item, the
 * constructor pads it with a copy of the last item in front and a copy of the first item at the
 * end. It then builds each page view once through the subclass's getView and keeps the views in
 * mViews, which the pager adds and removes. The adapter also listens to its own pager. On each
 * selection it records the position and reports it. When scrolling stops on a padding page, it
 * jumps without animation to the matching real page, which closes the loop.
 */
package com.pelvador.sale.live.widget.advert;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelvador.sale.utils.log.LogUtils;

import java.util.LinkedList;
import java.util.List;

public abstract class BaseBannerAdapter<T> extends PagerAdapter implements ViewPager.OnPageChangeListener {

    private static final String TAG = "BaseBannerAdapter";

    private Context mContext;
    /**
     * This is the same list object the caller passed. The constructor inserts into it, so it grows
     * by two when it holds more than one item.
     */
    private List<T> mDataList;

    //当前索引
    protected int mCurrentPosition;

    /**
     * Holds one view per pager position, built once in the constructor and reused. It is left
     * unset when the data list is null.
     */
    protected List<View> mViews;

    private ViewPager mViewPager;
    //页面选中回调
    protected OnPageItemSelectCallBack onPageItemSelectCallBack;

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public void setOnPageItemSelectCallBack(OnPageItemSelectCallBack onPageItemSelectCallBack) {
        this.onPageItemSelectCallBack = onPageItemSelectCallBack;
    }

    public BaseBannerAdapter(Context context, List<T> dataList, ViewPager viewPager) {
        this.mContext = context;
        this.mDataList = dataList;
        this.mViewPager = viewPager;
        if (mDataList != null) {
            mViews = new LinkedList<>();
            int itemIndex = 0;
            if (mDataList.size() > 1) {
                // After the insert at index 0, index 1 holds the old first item, and that is the
                // item appended at the end.
                mDataList.add(0, mDataList.get(mDataList.size() - 1));
                mDataList.add(mDataList.get(1));

                //要达到无线循环效果，所以这里PagerAdapter的页面数比实际数据多2个。
                //前后各加一个，如果原始数据是1234，则循环结构为412341。
                int realCount = mDataList.size() - 2;
                for (T aDataList : mDataList) {
                    // The position passed to getView is the 1-based real index. For 412341,
                    // realCount is 4 and indices 0..5 give mod 0,1,2,3,0,1, so getView receives
                    // 4,1,2,3,4,1.
                    int mod = itemIndex % realCount;
                    View view;
                    if (mod == 0) {
                        view = getView(aDataList, realCount);
                    } else if (mod == 1) {
                        view = getView(aDataList, 1);
                    } else {
                        view = getView(aDataList, itemIndex);
                    }
                    mViews.add(view);
                    itemIndex++;
                }

            } else if (!mDataList.isEmpty()) {
                // A single item gets one view at position 0 and no padding; an empty list gets no
                // views.
                View view = getView(mDataList.get(0), 0);
                mViews.add(view);
            }

        }
        // The adapter registers itself on the pager, replacing the listener of the adapter set before it.
        if (mViewPager.getAdapter() instanceof BaseBannerAdapter) {
            mViewPager.removeOnPageChangeListener((BaseBannerAdapter<?>) mViewPager.getAdapter());
        }
        mViewPager.addOnPageChangeListener(this);
    }

    public Context getContext() {
        return mContext;
    }

    public List<T> getDataList() {
        return mDataList;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The stored view itself is the page key, which is why isViewFromObject compares by
        // identity.
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    public abstract View getView(T data, int position);

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view. It stays in mViews and is added again when the page comes back.
        container.removeView(mViews.get(position));
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            LogUtils.d(TAG, "默示什么都没做");
            // Only the padding pages need a jump. In 412341 (six views), resting on index 0 moves
            // to index 4, the real last item, and resting on index 5 moves to index 1, the real
            // first. The jump is instant, so the swap is not seen.
            if (mViews.size() > 1) {
                if (mCurrentPosition == 0) {
                    mViewPager.setCurrentItem(mViews.size() - 2, false);
                } else if (mCurrentPosition == mViews.size() - 1) {
                    mViewPager.setCurrentItem(1, false);
                }
            }
        } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            LogUtils.d(TAG, "默示正在滑动");
        } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
            LogUtils.d(TAG, "默示滑动完毕了");
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Subclasses may override this to translate the padded position. Here the raw pager
        // position is stored for getCurrentPosition and passed on unchanged.
        mCurrentPosition = position;
        itemSelect();
    }

    private void itemSelect() {
        if (onPageItemSelectCallBack != null) {
            onPageItemSelectCallBack.itemSelect(mCurrentPosition);
        }
    }

    public interface OnPageItemSelectCallBack {
        void itemSelect(int position);
    }
}
