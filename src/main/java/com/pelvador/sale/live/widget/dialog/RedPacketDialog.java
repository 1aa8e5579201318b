/*
 * Shows a live-room red packet dialog in one of two modes: an unopened packet built from a
 * RedPacketInfo, or the opened result built from a RedPacketResultInfo. In the unopened mode,
 * onCreate picks a static countdown image or a one-shot shaking GIF by rule type. A tap inside a
 * small central hit area then asks the callback to open the packet, or to take a password for
 * PASSWORD packets. The caller reports remaining time through setPacketInfo and the outcome
 * through setRedPacketResult. The outcome runs three Lottie stages on one view, each started from
 * the previous stage's end listener, and closing reports isOpen back to the callback.
 */
package com.pelvador.sale.live.widget.dialog;

import android.animation.Animator;
import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.utils.LogUtil;
import com.pelvador.sale.R;
import com.pelvador.sale.app.MuDuUserManger;
import com.pelvador.sale.base.BaseComDialog;
import com.pelvador.sale.live.widget.CountDownProgressBar;
import com.pelvador.sale.live.widget.redpackets.OnRedPacketCallback;
import com.pelvador.sale.network.response.RedPacketInfo;
import com.pelvador.sale.network.response.RedPacketResultInfo;
import com.pelvador.sale.utils.AppUtils;
import com.pelvador.sale.utils.BaseUtil;
import com.pelvador.sale.utils.PageTranceUtils;
import com.pelvador.sale.utils.log.LogUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class RedPacketDialog extends BaseComDialog {

    private static final String TAG = "RedPacketDialog";

    private LottieAnimationView lottieAnimationViewFlash;
    private LottieAnimationView lottieAnimationViewMain;
    private TextView tvMoney;
    private TextView tvCountDownMinute;
    private TextView tvCountDownSubMinute;
    private TextView tvCountDownSecond;
    private TextView tvCountDownSubSecond;
    private FrameLayout fyRedPacketResult;
    private ImageView imgFish;
    private FrameLayout fyCountDownTime;
    private CountDownProgressBar circleCountDownTime;
    private GifImageView redPacketGif; //点击的View
    private TextView tvRedTip;

    /**
     * Null in the result-only constructor; onCreate uses its nullness to choose the unopened or
     * the result layout, and setPacketInfo needs it non-null.
     */
    private RedPacketInfo redPacketBean; //红包的基本信息  一开始的基础信息
    private RedPacketResultInfo redPacketResultInfo; //红包结果，点击
    private OnRedPacketCallback onRedPacketCallback;
    /**
     * Set by setRedPacketResult and read in startStep3Anim to hide the fish image on a win.
     */
    private boolean isWin;
    /**
     * Becomes true once a result is set, or when a COUNTDOWN packet whose countdown reached zero
     * is closed; onRedPacketClose receives it.
     */
    private boolean isOpen;
    private String roomId;//直播间ID
    private int industryId;//行业ID
    /**
     * Picks the amount text size in setRedPacketResult: 34 sp in landscape, 28 sp otherwise.
     */
    private final boolean isLandScape; //是否横屏，横屏字体变大

    /**
     * Unopened mode: views are filled and the touch handler is installed in onCreate.
     */
    public RedPacketDialog(Activity context, RedPacketInfo redPacketBean, boolean isLandScape) {
        super(context);
        this.redPacketBean = redPacketBean;
        this.isLandScape = isLandScape;
    }

    /**
     * Result-only mode: only stores the values, because setRedPacketResult needs the views that
     * onCreate finds.
     */
    public RedPacketDialog(Activity context, RedPacketResultInfo redPacketResultInfo, String roomId, int industryId, boolean isLandScape) {
        super(context);
        this.redPacketResultInfo = redPacketResultInfo;
        this.roomId = roomId;
        this.industryId = industryId;
        this.isLandScape = isLandScape;
    }

    public void setOnRedPacketCallback(OnRedPacketCallback onRedPacketCallback) {
        this.onRedPacketCallback = onRedPacketCallback;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sale_dialog_red_packet);
        lottieAnimationViewFlash = findViewById(R.id.lottie_view_flash);
        lottieAnimationViewMain = findViewById(R.id.lottie_view_main);
        tvMoney = findViewById(R.id.tv_money);
        tvCountDownMinute = findViewById(R.id.tv_count_down_minute);
        tvCountDownSubMinute = findViewById(R.id.tv_count_down_sub_minute);
        tvCountDownSecond = findViewById(R.id.tv_count_down_second);
        tvCountDownSubSecond = findViewById(R.id.tv_count_down_sub_second);
        fyRedPacketResult = findViewById(R.id.fy_red_packet_result);
        imgFish = findViewById(R.id.img_fish);

        fyCountDownTime = findViewById(R.id.fy_count_down_time);
        circleCountDownTime = findViewById(R.id.circle_count_down_time);
        ImageView imgCloseUnOpen = findViewById(R.id.img_close_un_open);
        TextView tvLookGif = findViewById(R.id.tv_look_gif);
        tvRedTip = findViewById(R.id.tv_red_tip);
        FrameLayout fyRedPackContain = findViewById(R.id.fy_red_pack_contain);
        redPacketGif = findViewById(R.id.red_packet_view_gif);


        // The container is 335 x 375 dp; the touch handler recomputes the same sizes for its hit
        // area, so both places must change together.
        int width = BaseUtil.dip2px(getContext(), 355 - 20);
        int height = BaseUtil.dip2px(getContext(), 395 - 20);
        fyRedPackContain.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        //关闭时倒计时已结束的倒计时红包视为已打开
        imgCloseUnOpen.setVisibility(View.VISIBLE);
        // The close button and onBackPressed share the same rule: an expired countdown packet
        // counts as opened even if it was never tapped.
        imgCloseUnOpen.setOnClickListener((view) -> {
            VdsAgent.lambdaOnClick(view);
            if (onRedPacketCallback != null) {
                if (redPacketBean != null && redPacketBean.getRuleType().equals("COUNTDOWN") && redPacketBean.getCountdownSec() == 0) {
                    isOpen = true;
                }
                onRedPacketCallback.onRedPacketClose(isOpen);
            }
            dismiss();
        });
        tvLookGif.setOnClickListener((view) -> {
            VdsAgent.lambdaOnClick(view);
            if (onRedPacketCallback != null) {
                onRedPacketCallback.lookGif();
            }
            dismiss();
        });

        // The flash effect loops until dismiss cancels it.
        lottieAnimationViewFlash.setImageAssetsFolder("flash");
        lottieAnimationViewFlash.setAnimation("flash.json");
        lottieAnimationViewFlash.loop(true);
        lottieAnimationViewFlash.playAnimation();

        lottieAnimationViewMain.setImageAssetsFolder("red/images");
        // The main Lottie view gets no composition here; showLocalLottieEffects loads one per
        // stage once a result arrives.
        lottieAnimationViewMain.buildDrawingCache();

        //启用红包点击
        setRedPacketGifEnable(true);

        //点击的红包不为空
        if (redPacketBean != null) {
            // COUNTDOWN shows a static image until setPacketInfo sees zero seconds left; other
            // types shake at once.
            if (redPacketBean.getRuleType().equals("COUNTDOWN")) {
                //倒计时红包：显示默认图片和倒计时
                redPacketGif.setImageResource(R.drawable.count_down_red_packet_default);

                fyCountDownTime.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(fyCountDownTime, View.VISIBLE);
            } else {
                //普通红包和口令红包：播放抖动gif，播放结束后停止
                fyCountDownTime.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(fyCountDownTime, View.INVISIBLE);
                GifDrawable gifDrawable = null;
                try {
                    String ruleType = redPacketBean.getRuleType();
                    switch (ruleType) {
                        case "NORMAL":
                            gifDrawable = new GifDrawable(getContext().getResources(), R.drawable.normal_red_packet);
                            break;
                        case "PASSWORD":
                            gifDrawable = new GifDrawable(getContext().getResources(), R.drawable.word_red_packet);
                            break;
                    }
                    GifDrawable finalGifDrawable = gifDrawable;
                    // Stops after the first loop ends and records the shake on the shared
                    // RedPacketInfo, so a dialog rebuilt for the same packet stops the GIF at once
                    // below.
                    gifDrawable.addAnimationListener((loopNumber) -> {
                        finalGifDrawable.stop();
                        redPacketBean.setShake(true);
                    });
                    redPacketGif.setImageDrawable(gifDrawable);
                    if (redPacketBean.isShake()) {
                        gifDrawable.stop();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            redPacketGif.setVisibility(View.VISIBLE);
            tvMoney.setText("");
            fyRedPacketResult.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(fyRedPacketResult, View.INVISIBLE);
            // Applies the initial remaining time, which for COUNTDOWN also sets the digits and the
            // progress ring or re-enables the packet.
            setPacketInfo(AppUtils.timeParse(redPacketBean.getRemainTime()), redPacketBean.getRemainTime(), redPacketBean.getRuleType());
            // Android only calls a touch listener while the view is enabled, so
            // setRedPacketGifEnable(false) during a countdown blocks opening. The hit area is 50
            // dp wide around the horizontal center and runs 100 dp down from the vertical center.
            // At density 2 that is x 285..385 and y 375..575 px.
            redPacketGif.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    int containerWidth = BaseUtil.dip2px(getContext(), 355 - 20);
                    int containerHeight = BaseUtil.dip2px(getContext(), 395 - 20);

                    int elW = containerWidth / 2;
                    int elH = containerHeight / 2;
                    int leftX = elW - BaseUtil.dip2px(getContext(), 50) / 2;
                    int rightX = elW + BaseUtil.dip2px(getContext(), 50) / 2;
                    int topY = elH;
                    int bottomX = topY + BaseUtil.dip2px(getContext(), 100);
                    //判断 开启红包区域,判断是否可点击
                    if (event.getX() >= leftX && event.getX() <= rightX && event.getY() >= topY && event.getY() <= bottomX) {

                        if (redPacketBean.getRuleType().equals("NORMAL") || redPacketBean.getRuleType().equals("COUNTDOWN")) {
                            if (onRedPacketCallback != null) {
                                onRedPacketCallback.onRedPacketOpen(RedPacketDialog.this);
                            }
                        } else if (redPacketBean.getRuleType().equals("PASSWORD")) {
                            if (onRedPacketCallback != null) {
                                onRedPacketCallback.onCommandWord(RedPacketDialog.this);
                            }
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the view's own handling still
                // runs.
                return false;
            });
        } else {
            // Result-only mode goes straight into the opening animation.
            if (redPacketResultInfo != null) {
                setRedPacketResult(redPacketResultInfo, roomId, industryId);
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling here stops the looping flash and main animations once the dialog is gone.
        lottieAnimationViewFlash.cancelAnimation();
        lottieAnimationViewMain.cancelAnimation();
    }

    @Override
    public void onBackPressed() {
        if (onRedPacketCallback != null) {
            // Same expired-countdown rule as the close button, so back and close report the same
            // isOpen value.
            if (redPacketBean != null && redPacketBean.getRuleType().equals("COUNTDOWN") && redPacketBean.getCountdownSec() == 0) {
                isOpen = true;
            }
            onRedPacketCallback.onRedPacketClose(isOpen);
        }
        dismiss();
    }

    @Override
    public boolean isTrans() {
        return false;
    }

    /**
     * Gates the touch handler installed in onCreate; setPacketInfo disables it while a countdown
     * is running.
     */
    public void setRedPacketGifEnable(boolean redPacketGifEnable) {
        redPacketGif.setEnabled(redPacketGifEnable);
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * 设置开红包的结果。
     */
    public void setRedPacketResult(RedPacketResultInfo redPacketResultInfo, String roomId, int industryId) {
        // Can be called on a showing unopened dialog once the open request returns, or from
        // onCreate in result-only mode; either way the packet counts as opened.
        this.redPacketResultInfo = redPacketResultInfo;
        this.roomId = roomId;
        this.industryId = industryId;
        isOpen = true;
        HashMap stringMap = new HashMap<>();//数据埋点参数
        // A money value of 0 is treated as a loss, as is a null result.
        if (this.redPacketResultInfo != null && redPacketResultInfo.getMoney() != 0) {
            //中奖
            isWin = true;
            String str = redPacketResultInfo.getMoney() + "元";
            SpannableString ss = new SpannableString(str);
            //把元变小
            ss.setSpan(new AbsoluteSizeSpan(BaseUtil.sp2px(getContext(), isLandScape ? 34 : 28)), 0, String.valueOf(redPacketResultInfo.getMoney()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvMoney.setText(ss);
            tvRedTip.setText("请到“我的”-“我的红包”处查看");
            stringMap.put("ad_redpacket_amount", redPacketResultInfo.getMoney() + "");
        } else {
            //未中奖
            isWin = false;
            tvMoney.setText("手慢了");
            tvRedTip.setText("送您一条锦鲤祝您好运");
            stringMap.put("ad_redpacket_amount", "0");
        }

        //数据埋点上报（抢红包）
        if (redPacketResultInfo != null && !TextUtils.isEmpty(redPacketResultInfo.getSuuid())) {
            stringMap.put("livestudio_id", roomId);
            stringMap.put("content_publisher_id", industryId + "");
            stringMap.put("user_id", MuDuUserManger.getUserResponseId());
            stringMap.put("ad_redpacket_id", redPacketResultInfo.getSuuid());
            stringMap.put("ad_redpacket_list", redPacketResultInfo.getDetailUuid());
            stringMap.put("sum", redPacketResultInfo.getMoney() + "");
            stringMap.put("activity_id", redPacketResultInfo.getUuid());
            if (!TextUtils.isEmpty(roomId) && !roomId.equals("0") && !roomId.equals("null")) {
                PageTranceUtils.reportedClickData("直播-点击红包", "9057", stringMap);
                PageTranceUtils.reportedClickDataGio("直播-点击红包", "BD10230", stringMap);
            }
        }

        // The animation runs for wins and losses alike; only the text and the fish differ.
        startStep2Anim();
    }


    /**
     * 设置当前领取的红包信息
     *
     * @param timeStr  显示的时间，用于日志
     * @param timeLong 剩余秒数
     * @param redPacketType 红包类型
     */
    public void setPacketInfo(String timeStr, long timeLong, String redPacketType) {

        // Needs redPacketBean, so it only works on a dialog built with the first constructor;
        // other rule types are ignored.
        switch (redPacketType) {
            case "NORMAL":
                //普通红包持续时长
                LogUtils.d(TAG, "普通红包剩余时间:" + timeStr);
                redPacketBean.setShowSec(timeLong);
                break;
            case "COUNTDOWN":
                LogUtils.d("倒计时红包剩余时间:" + timeStr);
                redPacketBean.setCountdownSec(timeLong);
                // Reaching zero re-enables tapping and hides the timer; the shaking GIF starts
                // only if this packet has not shaken yet.
                if (timeLong == 0) {
                    //倒计时结束，红包可点击
                    setRedPacketGifEnable(true);
                    fyCountDownTime.setVisibility(View.INVISIBLE);
                    VdsAgent.onSetViewVisibility(fyCountDownTime, View.INVISIBLE);
                    if (!redPacketBean.isShake()) {
                        startCountDownGif();
                    }
                } else {
                    setRedPacketGifEnable(false);
                    // Progress is the elapsed share of the full countdown, cut down to two
                    // decimals and scaled to a percentage. For a 300 s countdown with 200 s left:
                    // 100/300 = 0.33, so progress is 33.
                    BigDecimal margin = new BigDecimal(redPacketBean.getCountdownTime() - timeLong);
                    BigDecimal divide = new BigDecimal(redPacketBean.getCountdownTime());
                    int progress = (int) (margin.divide(divide, 2, BigDecimal.ROUND_DOWN).doubleValue() * 100);

                    //是否进入最后60秒
                    boolean goneFlag = timeLong <= 60;
                    //更新倒计时进度条
                    circleCountDownTime.setCountDownProgress(progress, goneFlag, String.valueOf(timeLong));
                    LogUtils.d("倒计时红包进度" + progress);
                    setCountDownTimeText(timeLong);

                }
                break;
            case "PASSWORD":
                LogUtils.d(TAG, "口令红包剩余时间:" + timeStr);
                redPacketBean.setShowSec(timeLong);
                break;
        }
    }

    /**
     * Expects the formatted time to have at least two characters in each of its first two
     * colon-separated parts. Each of the four views shows one character, so text 02:05 gives 0, 2,
     * 0, 5.
     */
    private void setCountDownTimeText(long timeLong) {
        String timeStr = AppUtils.timeParse(timeLong);
        String[] split = timeStr.split(":");
        tvCountDownMinute.setText(String.valueOf(split[0].toCharArray()[0]));
        tvCountDownSubMinute.setText(String.valueOf(split[0].toCharArray()[1]));
        tvCountDownSecond.setText(String.valueOf(split[1].toCharArray()[0]));
        tvCountDownSubSecond.setText(String.valueOf(split[1].toCharArray()[1]));
    }

    /**
     * 播放倒计时红包的抖动Gif，播放完成后停止并标记已抖动
     */
    private void startCountDownGif() {

        try {
            // Replaces the static countdown image. The listener marks the shake as done after one
            // loop, so later zero-second updates do not replay it.
            GifDrawable gifDrawable = new GifDrawable(getContext().getResources(), R.drawable.count_down_red_packet);
            gifDrawable.addAnimationListener((loopNumber) -> {
                gifDrawable.stop();
                redPacketBean.setShake(true);
            });
            redPacketGif.setImageDrawable(gifDrawable);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 播放开红包的第一段动画，播放完成后进入下一段
     */
    private void startStep2Anim() {
        // The tapped GIF gives way to the main Lottie view, which plays the opening stages.
        redPacketGif.setVisibility(View.INVISIBLE);
        lottieAnimationViewMain.setVisibility(View.VISIBLE);
        showLocalLottieEffects("redPacketStepOne", false);
        // When stage one ends, this listener starts stage two, chaining the stages without timers.
        lottieAnimationViewMain.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startStep3Anim();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        lottieAnimationViewMain.playAnimation();
    }

    /**
     * 开始第二步动画
     */
    private void startStep3Anim() {
        // The countdown timer is hidden here too, since a result can arrive while it is still
        // showing.
        fyCountDownTime.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(fyCountDownTime, View.INVISIBLE);
        fyRedPacketResult.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(fyRedPacketResult, View.VISIBLE);
        imgFish.setVisibility(isWin ? View.INVISIBLE : View.VISIBLE);

        // Clears the stage-one listener before loading the next stage. Otherwise its end handler
        // would stay attached and run startStep3Anim again when stage two ends.
        lottieAnimationViewMain.removeAllAnimatorListeners();
        showLocalLottieEffects("redPacketStepTwo", false);
        lottieAnimationViewMain.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startStep4Anim();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        lottieAnimationViewMain.playAnimation();
    }

    /**
     * 开始最后一步循环动画
     */
    private void startStep4Anim() {
        // No listener is added for the looping final stage; it repeats until dismiss cancels it.
        lottieAnimationViewMain.removeAllAnimatorListeners();
        showLocalLottieEffects("redPacketStepThree", true);
    }

    /**
     * 从assets目录中直接读取本地lottie文件展示动画
     *
     * @param interactCode 动画文件名
     * @param isLoop 是否循环播放
     */
    private void showLocalLottieEffects(String interactCode, boolean isLoop) {
        try {
            // Loads the file synchronously from the assets folder red/json on the calling thread.
            // On any failure it only logs, and the view keeps its previous composition and does
            // not play the new stage.
            LottieComposition composition = LottieComposition.Factory.fromFileSync(getContext(), "red/json/" + interactCode + ".json");
            lottieAnimationViewMain.cancelAnimation();
            // Resets to the start so the new composition does not begin at the old stage's end
            // position.
            lottieAnimationViewMain.setProgress(0.0f);
            lottieAnimationViewMain.setComposition(composition);
            lottieAnimationViewMain.loop(isLoop);
            lottieAnimationViewMain.playAnimation();
        } catch (Exception e) {
            LogUtil.i(TAG, "启动本地动画   interactCode:" + interactCode + "出错");
        }
    }
}
