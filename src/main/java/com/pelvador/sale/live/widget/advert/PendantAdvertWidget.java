/*
 * Shows a row of pendant adverts in a ViewPager that loops and advances itself on a timer. The
 * style attribute read at construction chooses between two layouts, and only NORMAL gets the
 * sliding white indicator bar. Each startPlay call stores the list, count and interval, sizes the
 * indicator, stops any running timer and builds a fresh PendantAdvertWidgetAdapter. That adapter's
 * real-index selection callback moves the indicator, and its click callback is forwarded to the
 * listener set through setClickCallBack. The timer is an RxJava interval that pages forward on the
 * main thread; dragging pauses it and release stops it.
 */
package com.pelvador.sale.live.widget.advert;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.pelvador.sale.R;
import com.pelvador.sale.network.response.PendantBean;
import com.pelvador.sale.utils.BaseUtil;
import com.pelvador.sale.utils.log.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PendantAdvertWidget extends LinearLayout {


    private static final String TAG = "PendantAdvertWidget";
    /**
     * Subscription of the running auto-play timer, or null when none runs. stopAutoPlay disposes
     * and clears it, and startAutoPlay disposes it before replacing it.
     */
    private Disposable autoPlayThread;


    /**
     * Holds the caller's list as passed, or a new empty list for null. The adapter pads this same
     * object.
     */
    private List<PendantBean> pendantResponseList;

    private PendantAdvertWidgetAdapter pendantAdvertWidgetAdapter;

    private ViewPager mPendantAdvertViewPager;
    private View mViewPendantAdvertNavigationWhite;
    private FrameLayout mFyPendantAdvertNavigation;

    private OnItemClickCallBack clickCallBack;


    /**
     * Real advert count supplied by the caller. It sizes the indicator and is the modulus the
     * adapter uses to turn pager positions into real indexes.
     */
    private int size = 0;


    public PendantAdvertWidget(Context context) {
        this(context, null);
    }

    public PendantAdvertWidget(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PendantAdvertWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private AdvertType advertType;

    private void initView(AttributeSet attrs) {
        setTag("no_horizontal");
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.sale_PendantAdvertWidget, 0, 0);
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.sale_PendantAdvertWidget_sale_advert_type) {
                // Value 0 maps to NORMAL and 1 to TRANS. With the attribute absent or any other
                // value, advertType stays null, which selects the trans layout below and leaves
                // the indicator views unset.
                int integer = typedArray.getInt(R.styleable.sale_PendantAdvertWidget_sale_advert_type, 0);
                if (integer == 0) {
                    advertType = AdvertType.NORMAL;
                } else if (integer == 1) {
                    advertType = AdvertType.TRANS;
                }
            }
        }
        typedArray.recycle();


        View view = LayoutInflater.from(getContext()).inflate(advertType == AdvertType.NORMAL ? R.layout.sale_pendant_advert_widget : R.layout.sale_pendant_advert_widget_trans, this);
        mPendantAdvertViewPager = view.findViewById(R.id.view_pager_pendant_advert);
        mPendantAdvertViewPager.setPageMargin(BaseUtil.dip2px(getContext(), 4));

        // The indicator views exist only in the NORMAL layout, so code touching them must first
        // check advertType.
        if (advertType == AdvertType.NORMAL) {
            mFyPendantAdvertNavigation = findViewById(R.id.fy_pendant_advert_navigation);
            mViewPendantAdvertNavigationWhite = findViewById(R.id.view_pendant_advert_navigation_white);
        }
    }


    /**
     * Keeps the reference rather than copying it, so the caller's list also receives the two
     * padding entries the adapter adds.
     */
    private void init(List<PendantBean> pendantResponses) {
        LogUtils.e(TAG, "init");
        if (pendantResponses == null) {
            pendantResponseList = new ArrayList<>();
        } else {
            pendantResponseList = pendantResponses;
        }
    }

    private void calculateNavigation() {
        //        计算导航指示器的长度
        if (size == 0 || size == 1) {
            mFyPendantAdvertNavigation.setVisibility(GONE);
        } else {
            mFyPendantAdvertNavigation.setVisibility(VISIBLE);
            int maxSize = 3;
            // The bar is 45 dp split by at most three. Size 2 gives half of 45 dp, and size 3 or
            // more gives a third; each step of moveWhiteNavigation shifts the bar by one bar
            // width.
            int count = Math.min(size, maxSize);
            //白色导航指示器的宽度
            int width = BaseUtil.dip2px(getContext(), 45) / count;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
            mViewPendantAdvertNavigationWhite.setLayoutParams(layoutParams);
        }
    }

    /**
     * 指示器移动动画
     *
     * @param from
     * @param to
     */
    public void moveWhiteNavigation(int from, int to) {
        LogUtils.d("moveWhiteNavigation", from + "-" + to);
        // Uses the laid-out width, so before the first layout this is 0 and nothing visibly moves.
        // A translationX of i times the width places the bar on slot i.
        int navigationWidth = mViewPendantAdvertNavigationWhite.getWidth();
        // Both wrap cases, last to 0 and 0 to last, play two animators together on the same
        // translationX instead of one long slide across every slot, each set lasting 600 ms.
        if (from == size - 1 && to == 0) {
            ObjectAnimator animatorFront = ObjectAnimator.ofFloat(mViewPendantAdvertNavigationWhite, "translationX", to * navigationWidth, (to + 1) * navigationWidth);
            ObjectAnimator animatorLater = ObjectAnimator.ofFloat(mViewPendantAdvertNavigationWhite, "translationX", -navigationWidth, 0);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorFront);
            animatorSet.playTogether(animatorLater);
            animatorSet.setDuration(600);
            animatorSet.start();
        } else if (from == 0 && to == size - 1) {
            ObjectAnimator animatorFront = ObjectAnimator.ofFloat(mViewPendantAdvertNavigationWhite, "translationX", 0, -navigationWidth);
            ObjectAnimator animatorLater = ObjectAnimator.ofFloat(mViewPendantAdvertNavigationWhite, "translationX", (to + 1) * navigationWidth, to * navigationWidth);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorFront);
            animatorSet.playTogether(animatorLater);
            animatorSet.setDuration(600);
            animatorSet.start();
        } else {
            // A normal step slides straight from from*width to to*width. For example, going from 1
            // to 2 with a 50 px bar animates from 50 to 100.
            ObjectAnimator animator = ObjectAnimator.ofFloat(mViewPendantAdvertNavigationWhite, "translationX", from * navigationWidth, to * navigationWidth);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator);
            animatorSet.setDuration(600);
            animatorSet.start();
        }
    }


    /**
     * Auto-play interval in seconds, replaced on every startPlay call.
     */
    private int time = 5;

    /**
     * 每次开始播放会更新数据
     *
     * @param pendantResponses
     */
    public void startPlay(List<PendantBean> pendantResponses, int size, int time) {
        this.time = time;
        this.size = size;
        init(pendantResponses);
        //只有正常的平行广告才有导航指示器
        if (advertType == AdvertType.NORMAL) {
            calculateNavigation();
        }
        // Page 1, which start shows first, is real index 0, so the indicator history starts there.
        previousPosition = 0;

        // This must run before start. start only restarts the timer when the padded list has more
        // than one entry, so with a single item an old timer would otherwise keep paging.
        stopAutoPlay();
        start();
    }


    public void setClickCallBack(OnItemClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    /**
     * 平行广告的回调方法
     */
    public interface OnItemClickCallBack {
        void itemClick(PendantBean pendantResponse);

    }

    private void start() {

        if (pendantAdvertWidgetAdapter != null) {
            pendantAdvertWidgetAdapter = null;
        }
        // Built before setAdapter so that its constructor still sees the old adapter on the pager
        // and unhooks that adapter's page listener.
        pendantAdvertWidgetAdapter = new PendantAdvertWidgetAdapter(getContext(), pendantResponseList, size, mPendantAdvertViewPager);

        mPendantAdvertViewPager.setAdapter(pendantAdvertWidgetAdapter);

        pendantAdvertWidgetAdapter.setClickCallBack(pendantResponse -> {
            if (clickCallBack != null) {
                clickCallBack.itemClick(pendantResponse);
            }
        });

        // Receives real indexes, not pager positions. The indicator moves from the last reported
        // index to this one.
        pendantAdvertWidgetAdapter.setOnPageItemSelectCallBack(position -> {
            LogUtils.d(advertType == AdvertType.NORMAL ? "正常挂件" : "透明挂件", "上个位置" + previousPosition + "当前位置" + position);
//                当前选中项
            if (advertType == AdvertType.NORMAL) {
                moveWhiteNavigation(previousPosition, position);
            }
            previousPosition = position;

        });

        // A drag pauses the timer and lifting the finger starts a new one, so the next automatic
        // step comes a full interval after the touch. Returning false leaves the swipe itself to
        // the pager.
        mPendantAdvertViewPager.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    LogUtils.d("OnAction", "ACTION_DOWN");
                    stopAutoPlay();
                    break;
                case MotionEvent.ACTION_UP:
                    LogUtils.d("OnAction", "ACTION_UP");
                    startAutoPlay();
                    break;
            }
            return false;
        });
        // Index 1 is the first real item, because index 0 holds the copy of the last.
        mPendantAdvertViewPager.setCurrentItem(1);
        // Checked after padding. One advert stays at one entry and two become four, so only real
        // multi-item lists auto-play.
        if (pendantResponseList.size() > 1) {
            startAutoPlay();
        }

    }


    /**
     * Only stops the timer. The adapter, listeners and views stay in place, and a later startPlay
     * starts everything again.
     */
    public void release() {
        stopAutoPlay();
    }

    private void stopAutoPlay() {
        LogUtils.e(TAG, "开始");
        // Clearing the field makes a repeated call do nothing.
        if (autoPlayThread != null) {
            autoPlayThread.dispose();
            autoPlayThread = null;
        }
    }

    private void startAutoPlay() {
        LogUtils.e(TAG, "开始");
        //避免重复订阅导致旧的轮播无法停止
        if (autoPlayThread != null) {
            autoPlayThread.dispose();
        }
        // The first tick comes after time seconds, then one every time seconds, delivered on the
        // main thread. Each tick moves one page past the adapter's current position, and the
        // adapter's idle jump handles the end copy. For example, 412341 goes from index 4 to 5,
        // then jumps to 1.
        autoPlayThread = Observable.interval(time, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                            mPendantAdvertViewPager.setCurrentItem(pendantAdvertWidgetAdapter.getCurrentPosition() + 1);
                        }, e -> e.printStackTrace()
                );
    }


    /**
     * 上一次的广告索引
     */
    private int previousPosition = 0;
}
