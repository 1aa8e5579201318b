/*
 * Shows a red packet advert and runs a one-second countdown whose behaviour depends on the
 * packet's rule type. setRedAdvertWidgetInfo first tears down any earlier run through onDestroy
 * and stores the packet. It then picks the image, the visibility of the text and the ring, and one
 * of three RxJava intervalRange timers for NORMAL, COUNTDOWN or PASSWORD. Each tick writes the
 * remaining seconds back into the shared RedPacketInfo and reports them through
 * OnRedAdvertWidgetAdvertWidgetCallback. The completion handler reports expiry or, for COUNTDOWN,
 * fires clickRed itself. Only one timer is held, in countDownThread, and it keeps running until
 * onDestroy or the next packet disposes it.
 */
package com.pelvador.sale.live.widget.advert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvador.sale.R;
import com.pelvador.sale.live.widget.CountDownProgressBar;
import com.pelvador.sale.network.response.RedPacketInfo;
import com.pelvador.sale.utils.AppUtils;
import com.pelvador.sale.utils.log.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifImageView;

public class RedAdvertWidget extends LinearLayout {
    private static final String TAG = "RedAdvertWidget";
    private GifImageView lavRedPack;
    private CountDownProgressBar circleCountDownTime;
    private TextView tvRedPackTimeCommand;
    /**
     * The packet being shown. Timers change its remaining-time fields in place, and it is null
     * between onDestroy and the next setRedAdvertWidgetInfo.
     */
    private RedPacketInfo redPacketInfo;
    /**
     * Disposable of the running countdown. Each start method replaces it and stopAutoPlay clears
     * it.
     */
    private Disposable countDownThread;
    private OnRedAdvertWidgetAdvertWidgetCallback callBack;

    /**
     * Set once the animated image is loaded for the current packet, so repeated startGif calls,
     * such as every COUNTDOWN tick at sixty seconds or less, don't reload it. onDestroy clears it.
     */
    protected boolean isShowGif = false;

    public RedAdvertWidget(Context context) {
        this(context, null);
    }

    public RedAdvertWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedAdvertWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.sale_red_packet_layout, this);
        lavRedPack = findViewById(R.id.lav_redPack);
        circleCountDownTime = findViewById(R.id.circle_count_down_time);
        tvRedPackTimeCommand = findViewById(R.id.tv_red_pack_time_command);
    }

    public void setRedWidgetCallBack(OnRedAdvertWidgetAdvertWidgetCallback callBack) {
        this.callBack = callBack;
    }

    public void setRedAdvertWidgetInfo(RedPacketInfo redPacketInfo) {
        // Order matters: the old timer is disposed and isShowGif reset before the new packet is
        // stored. The packet must be stored before startGif, which reads the field rather than the
        // argument. A rule type outside the three cases starts no timer and leaves the image
        // unchanged.
        onDestroy();
        this.redPacketInfo = redPacketInfo;
        // The listener reads the field at click time, so it hands over the packet with whatever
        // remaining time the timers have written into it.
        setOnClickListener(v -> {
            if (callBack != null) {
                callBack.clickRed(RedAdvertWidget.this.redPacketInfo);
            }
        });
        switch (redPacketInfo.getRuleType()) {
            case "NORMAL":
                startGif();
                tvRedPackTimeCommand.setVisibility(VISIBLE);
                circleCountDownTime.setVisibility(INVISIBLE);
                startNormalAutoPlay(redPacketInfo.getShowSec());
                break;
            case "COUNTDOWN":
                // COUNTDOWN starts with a static image. startGif swaps in the animated one once
                // sixty seconds or fewer remain.
                lavRedPack.setImageResource(R.drawable.ic_sale_red_packet_count_down);
                tvRedPackTimeCommand.setVisibility(INVISIBLE);
                circleCountDownTime.setVisibility(VISIBLE);
                startCountDownAutoPlay(redPacketInfo.getCountdownTime(), redPacketInfo.getCountdownSec());
                break;
            case "PASSWORD":
                startGif();
                tvRedPackTimeCommand.setVisibility(VISIBLE);
                circleCountDownTime.setVisibility(INVISIBLE);
                startCommandAutoPlay(redPacketInfo.getEffectiveTime(), redPacketInfo.getShowSec());
                break;
        }
    }

    /**
     * Stops the timer and drops the packet and the click listener. It also resets isShowGif so the
     * next packet loads its own animation.
     */
    public void onDestroy() {
        stopAutoPlay();
        redPacketInfo = null;
        setOnClickListener(null);
        isShowGif = false;
    }

    /**
     * 播放动态图片
     */
    private void startGif() {
        if (isShowGif) return;
        isShowGif = true;
        switch (redPacketInfo.getRuleType()) {
            case "NORMAL":
                lavRedPack.setImageResource(R.drawable.ic_sale_red_packet_gif_normal);
                break;
            case "COUNTDOWN":
                lavRedPack.setImageResource(R.drawable.ic_sale_red_packet_gif_count_down);
                break;
            case "PASSWORD":
                lavRedPack.setImageResource(R.drawable.ic_sale_red_packet_gif_word);
                break;
        }
    }


    /**
     * 停止自动倒计时
     */
    private void stopAutoPlay() {
        LogUtils.e(TAG, "停止");
        if (countDownThread != null) {
            countDownThread.dispose();
            countDownThread = null;
        }
    }

    /**
     * 普通红包自动播放
     */
    private void startNormalAutoPlay(long count) {
        LogUtils.e(TAG, "开始普通红包倒计时");
        setEnabled(true);
        // intervalRange emits 0 to count-1, the first at once and then one per second, and
        // completes after the last. Ticks are observed on the main thread, so the handlers can
        // touch views. For count 5 the text shows 4, 3, 2, 1, 0 and then completion runs. A count
        // of zero emits no tick and goes straight to completion.
        countDownThread = Observable.intervalRange(0, count, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    long counting = count - (aLong + 1);
                    String countTime = AppUtils.timeParse(counting);
                    LogUtils.d("普通红包剩余时间:" + countTime);
                    // Writing the value back means the packet later handed to clickRed carries the
                    // current remaining time.
                    redPacketInfo.setShowSec(counting);
                    tvRedPackTimeCommand.setText(countTime);
                    if (callBack != null) {
                        callBack.duration(countTime, counting, redPacketInfo.getRuleType());
                    }
                }, Throwable::printStackTrace, () -> {
                    // On expiry the whole widget is hidden, and listeners are told the packet is
                    // lost and its dialog should close.
                    setVisibility(INVISIBLE);
                    redPacketInfo.setShowSec(0);
                    if (callBack != null) {
                        callBack.duration(AppUtils.timeParse(0), 0, redPacketInfo.getRuleType());
                        callBack.redPacketLose();
                        callBack.dismissRedPacketDialog();
                    }
                });
    }

    /**
     * 倒计时红包自动播放
     *
     * @param totalCount 总时间
     * @param count      剩余时间
     */
    private void startCountDownAutoPlay(long totalCount, long count) {
        LogUtils.e(TAG, "开始倒计时红包倒计时");
        setEnabled(true);
        // Here count is the seconds still remaining (countdownSec) and totalCount the full length
        // (countdownTime). Ticks show count-1 down to 0.
        countDownThread = Observable.intervalRange(0, count, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    long countTime = count - (aLong + 1);
                    LogUtils.d("倒计时红包剩余时间:" + AppUtils.timeParse(countTime));
                    redPacketInfo.setCountdownSec(countTime);
                    // Progress is elapsed time over total, cut down to two decimals and scaled to
                    // a percent. With totalCount 300 and count 151, the first tick has countTime
                    // 150 and elapsed 150, giving 0.50 and a progress of 50. A totalCount of zero
                    // makes divide throw, which ends the timer through the error handler.
                    BigDecimal countTimeBD = new BigDecimal(totalCount - countTime);
                    BigDecimal totalCountBD = new BigDecimal(totalCount);
                    double divide = countTimeBD.divide(totalCountBD, 2, BigDecimal.ROUND_DOWN).doubleValue() * 100;
                    // The boolean marks the last minute for the ring, and the remaining seconds
                    // are passed as its text.
                    circleCountDownTime.setCountDownProgress((int) divide, countTime <= 60, String.valueOf(countTime));
                    if (countTime <= 60) {
                        startGif();
                    }
                    // The zero tick is not reported here. Completion reports it after opening the
                    // packet.
                    if (countTime != 0 && callBack != null) {
                        callBack.duration(AppUtils.timeParse(countTime), countTime, redPacketInfo.getRuleType());
                    }
                }, Throwable::printStackTrace, () -> {
                    // When the countdown ends, the packet is opened automatically through clickRed
                    // before the zero duration is reported.
                    setEnabled(true);
                    redPacketInfo.setCountdownSec(0);
                    circleCountDownTime.setVisibility(INVISIBLE);
                    if (callBack != null) {
                        callBack.clickRed(redPacketInfo);
                        callBack.duration(AppUtils.timeParse(0), 0, redPacketInfo.getRuleType());
                    }
                    LogUtils.e(TAG, "倒计时红包倒计时结束");
                });
    }

    /**
     * 口令红包自动播放
     */
    private void startCommandAutoPlay(long count, long temp) {
        LogUtils.e(TAG, "开始口令红包倒计时");
        setEnabled(true);
        // count is effectiveTime and temp is showSec. The timer runs for the longer of the two
        // while the shown value follows the shorter. With effectiveTime 10 and showSec 30, mCount
        // is 30 and difference 20. Tick 0 shows 9 and tick 9 shows 0. Ticks 10 to 29 give negative
        // values and are skipped, and completion fires at tick 29.
        long mCount = Math.max(count, temp);
        long difference = mCount - Math.min(count, temp);
        countDownThread = Observable.intervalRange(0, mCount, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    long mCount1 = mCount - (aLong + difference + 1);
                    if (mCount1 < 0) {
                        return;
                    }
                    String countTime = AppUtils.timeParse(mCount1);
                    LogUtils.d("口令红包剩余时间:" + countTime);
                    redPacketInfo.setEffectiveTime(mCount1);
                    tvRedPackTimeCommand.setText(countTime);
                    // Only the exact zero tick hides the widget; later ticks are skipped until the
                    // longer duration ends.
                    if (mCount1 == 0) {
                        redPacketInfo.setEffectiveTime(0);
                        tvRedPackTimeCommand.setVisibility(INVISIBLE);
                        setVisibility(INVISIBLE);
                        if (callBack != null) {
                            callBack.dismissRedPacketDialog();
                        }
                    }
                    // The zero tick is reported too, after the widget has been hidden.
                    if (callBack != null) {
                        callBack.duration(countTime, mCount1, redPacketInfo.getRuleType());
                    }
                }, Throwable::printStackTrace, () -> {
                    // Runs only when the longer duration has elapsed. If the two times differ,
                    // that is after the widget was already hidden.
                    if (callBack != null) {
                        callBack.redPacketLose();
                    }
                });
    }

    /**
     * Receives the packet on a tap or when a COUNTDOWN ends, and the formatted and raw remaining
     * seconds with the rule type on ticks. It also gets the expiry and dialog-closing signals.
     */
    public interface OnRedAdvertWidgetAdvertWidgetCallback {
        void clickRed(RedPacketInfo redPacketInfo);

        void duration(String duration, long count, String type);

        void redPacketLose();

        void dismissRedPacketDialog();
    }
}
