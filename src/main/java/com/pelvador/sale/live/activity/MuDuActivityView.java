/*
 * Binds the widgets of a live-room screen that an Activity has already inflated, and drives them
 * from data and events the host pushes in: room info, feature switches, rank data, chat messages,
 * like totals, pendant ads and red packets. The constructor looks up every view from the Activity
 * once. User actions such as like, chat, share, follow, rank, task, discount, cart and pendants
 * are routed back through OnDataChangeListener, most of them after a login check. Shared state
 * links the pieces: isScrollDown and unReadChatCount decide whether a new chat line auto-scrolls
 * or raises an unread badge, likeNum batches local taps for the listener while mLikeNum is the
 * total shown on screen, and isLandScape selects one of two layouts. setData sets broadcastStatus
 * and the room id, which the visibility rules and click reports read, so it has to come before the
 * status-dependent calls; onDestroy cancels the timers and flushes pending likes.
 */
package com.pelvador.sale.live.activity;

import android.animation.Animator;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Xfermode;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.pelvador.sale.R;
import com.pelvador.sale.app.AuthHelper;
import com.pelvador.sale.app.MuDuUserManger;
import com.pelvador.sale.constant.LiveStatus;
import com.pelvador.sale.live.adapter.ActiveBankAdapter;
import com.pelvador.sale.live.adapter.BarrageListAdapter;
import com.pelvador.sale.live.adapter.decortion.ActiveRankSpaceItemDecoration;
import com.pelvador.sale.live.widget.CircleImageView;
import com.pelvador.sale.live.widget.PressLikeView;
import com.pelvador.sale.live.widget.ScrollMenu;
import com.pelvador.sale.live.widget.WzRecyclerView;
import com.pelvador.sale.live.widget.advert.AdvertType;
import com.pelvador.sale.live.widget.advert.PendantAdvertWidget;
import com.pelvador.sale.live.widget.advert.RedAdvertWidget;
import com.pelvador.sale.live.widget.dialog.ChatInputDialog;
import com.pelvador.sale.network.response.IndustryRankResponse;
import com.pelvador.sale.network.response.LiveFunctionResponse;
import com.pelvador.sale.network.response.LiveInfoResponse;
import com.pelvador.sale.network.response.MsgResponse;
import com.pelvador.sale.network.response.PendantBean;
import com.pelvador.sale.network.response.PendantResponse;
import com.pelvador.sale.network.response.RedPacketInfo;
import com.pelvador.sale.utils.BaseUtil;
import com.pelvador.sale.utils.DeviceUtils;
import com.pelvador.sale.utils.KeyBoardUtils;
import com.pelvador.sale.utils.NoDoubleClick;
import com.pelvador.sale.utils.PageTranceUtils;
import com.pelvador.sale.utils.PhoneStatusUtils;
import com.pelvador.sale.utils.SoftKeyBoardListener;
import com.pelvador.sale.utils.StatusBarUtil;
import com.pelvador.sale.utils.ToastUtil;
import com.pelvador.sale.utils.log.LogUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 沐都-组件
 */
public class MuDuActivityView {
    private static final String TAG = "MuDuActivityView";
    private LottieAnimationView lavCare;
    private TextView tvCare;
    private PressLikeView mLikeShowView;
    /**
     * The seven like drawables added in initView; the whole list is handed to the floating like
     * animation view.
     */
    private final List<Integer> imageIds = new ArrayList<>();
    private ImageView shareImg;
    private WzRecyclerView mBarrageRecyclerView;
    private FrameLayout mLyBarrage;
    private RecyclerView mRvActiveRank;
    private LinearLayout llEndMore;
    private TextView tvUnReadChatCount;
    private TextView tvEndMore;
    private BarrageListAdapter mAdapter;
    private ScrollMenu mScrollMenu;
    private TextView mTvProImageNum;
    private LottieAnimationView mBreakLiveAnimation;
    private RelativeLayout proImg;
    private ConstraintLayout clVod;
    private ImageView screenImg;
    private LinearLayout liveEndView;
    private LinearLayout liveDisconnectView;
    private TextView liveNameTv;
    private TextView liveLookNumTv;
    /**
     * Save count returned by saveLayer in the chat list's onDraw. The matching onDrawOver restores
     * to it, so each frame's layer is opened and closed within one draw pass.
     */
    private int layerId;
    private LinearLayout fyHitRank;
    private LinearLayout liveLikeView;
    private FrameLayout fyActiveRank;
    private FrameLayout fyTaskRank;
    // 再次进入时候直播状态，默认是2，进来会根据直播状态回调更改
    public int broadcastStatus = 2;
    private boolean isJumpPage = false; // 是否跳转到其他页面
    private boolean isQueryNoticeStatus = false; // 是否查询订阅状态
    /**
     * Set to false by an upward scroll. Set back to true on reaching the last row, by
     * chatScrollDown, by sendMsg and by cleanChatImg. showImMsg reads it to choose between jumping
     * to the newest line and counting it as unread.
     */
    private boolean isScrollDown = true;    // 判断列表是否滑到底部
    private ImageView likeView;
    private RedAdvertWidget rlRedPackIcon;
    private LinearLayout barrageLy;
    /**
     * Like total shown on screen. It includes this viewer's taps at once, while likeNum holds only
     * the taps not yet reported.
     */
    private int mLikeNum;
    private TextView mLiveLikeNumTv;
    private LinearLayout mLyLiveLikeNum;
    /**
     * Room type from setData (2 hides the rotate button); setNetHintViewLive tests it against 1.
     */
    public int screenType;
    /**
     * Pending flush of batched likes. It is kept so a new touch-down can cancel it, and so can
     * onDestroy.
     */
    private Runnable mLikeRunnable;
    /**
     * Pending switch from the disconnect overlay to the end screen. It is kept so a reconnect or
     * onDestroy can cancel it.
     */
    private Runnable mDisconnectRunnable;
    /**
     * Room id as text, built by string concatenation in setData. Click reports are sent only when
     * it is not empty, "0" or "null".
     */
    private String mRoomId = "";
    /**
     * Likes tapped locally since the last flush to the listener. It is reset to 0 after each
     * flush, in onDestroy and in cleanChatImg.
     */
    private int likeNum = 0;
    /**
     * Both handlers are bound to the looper of the thread that constructs this object, so their
     * runnables touch views on that thread.
     */
    private final Handler mLikeHandler = new Handler();
    private final Handler mDisconnectHandler = new Handler();
    /**
     * While true, the chat field is disabled, and both showChatKeyBord and sendMsg return early.
     */
    private boolean isBanned = false;
    private ChatInputDialog chatInputDialog;
    private final Activity mContext;
    /**
     * 0 until changeScreenImg has positioned the rotate button. Any non-zero value stops later
     * calls from repositioning it.
     */
    private int mVideoHeight;
    /**
     * Highest viewer count seen so far; setOnlineNum ignores values that are not larger.
     */
    private int mOnlineNum = 0;
    /**
     * New chat lines that arrived while the list was scrolled away from the bottom. The badge
     * shows it, capped at "99+".
     */
    private int unReadChatCount = 0;
    /**
     * Orientation this class last requested. It picks the layout and is passed to listener calls
     * so panels open in the matching style.
     */
    private boolean isLandScape = false;
    private OnDataChangeListener onDataChangeListener;
    private ImageView closeViewLand;
    private TextView mChatEditText;
    private PendantAdvertWidget pendantAdvertWidgetOne;
    private PendantAdvertWidget pendantAdvertWidgetTwo;
    private CircleImageView liverTopAvatar;
    private LinearLayout livePauseView;
    private CircleImageView liverPauseAvatar;
    private RelativeLayout lyCare;
    private TextView mTvHitRankSort;
    private LinearLayout mLyHitRank;
    private ActiveBankAdapter mActiveBankAdapter;
    private String mIndustryId;
    private ImageView imgDiscountIcon;
    /**
     * Last rank feature switch from setFunctionStatus. It starts true, so rank data that arrives
     * before the switches can already show the top-3 strip.
     */
    private boolean isOpenHitRank = true;
    private boolean isTipNet = true;

    /**
     * Top-3 list from the last rank response. It may be null. setFunctionStatus checks it so the
     * strip is shown only when both the switch and the data allow it.
     */
    private List<IndustryRankResponse.TopBean> top3 = new ArrayList<>();
    private TextView tvEndHint;
    private View viewPortrit;
    private ImageView ivTurnBackBottom;
    /**
     * Paint shared by the fading chat-top decoration. It carries the DST_IN mode and the gradient
     * shader only while the fade rectangle is drawn.
     */
    private Paint mPaint;
    /**
     * Last cart count parsed in setProNum. An empty value clears the label but leaves this number
     * unchanged.
     */
    private int productNum = 0;
    private LinearGradient linearGradient;
    /**
     * Host callback that receives the red packet widget's duration, dialog-dismiss and expiry
     * events forwarded from initView.
     */
    private OnRedAdvertWidgetAdvertWidgetCallback onRedAdvertWidgetAdvertWidgetCallback;

    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
        this.onDataChangeListener = onDataChangeListener;
    }

    /**
     * Set to true by pendantPause and by an avatar click just before they open another page; the
     * host reads it through isJumpPage.
     */
    public void setJumpPage(boolean jumpPage) {
        isJumpPage = jumpPage;
    }

    public boolean isJumpPage() {
        return isJumpPage;
    }

    /**
     * Set to true when the avatar opens the profile page; the host reads it through
     * isQueryNoticeStatus.
     */
    public void setQueryNoticeStatus(boolean queryNoticeStatus) {
        isQueryNoticeStatus = queryNoticeStatus;
    }

    public boolean isQueryNoticeStatus() {
        return isQueryNoticeStatus;
    }

    /**
     * screenType is stored before onCreate runs, because initView's rotate-button click logs it.
     */
    public MuDuActivityView(int screenType, Activity context) {
        this.screenType = screenType;
        this.mContext = context;
        onCreate(mContext);
    }

    public void onCreate(Activity activity) {
        initView(activity);
    }

    /**
     * Looks up and wires every widget. The order matters in two places: rlRedPackIcon is found in
     * initLandScape, which must run before its callback is set below, and the chat list must have
     * its adapter before any message method runs.
     */
    private void initView(Activity activity) {
        viewPortrit = activity.findViewById(R.id.view_portrit);
        mTvHitRankSort = (TextView) activity.findViewById(R.id.tv_hit_rank_sort);
        mLyHitRank = (LinearLayout) activity.findViewById(R.id.ly_hit_rank);
        likeView = (ImageView) activity.findViewById(R.id.like_view);
        tvUnReadChatCount = (TextView) activity.findViewById(R.id.tv_un_read_chat_count);
        mLikeShowView = (PressLikeView) activity.findViewById(R.id.like_show_view);
        // Seven like icons, all handed to the floating like animation view in one call.
        imageIds.add(R.drawable.sale_icon_live_1);
        imageIds.add(R.drawable.sale_icon_live_2);
        imageIds.add(R.drawable.sale_icon_live_3);
        imageIds.add(R.drawable.sale_icon_live_4);
        imageIds.add(R.drawable.sale_icon_live_5);
        imageIds.add(R.drawable.sale_icon_live_6);
        imageIds.add(R.drawable.sale_icon_live_7);
        mLikeShowView.setImageIds(imageIds);
        mLiveLikeNumTv = (TextView) activity.findViewById(R.id.tv_live_like_num);
        mLyLiveLikeNum = (LinearLayout) activity.findViewById(R.id.ly_live_like_num);
        //分享
        shareImg = (ImageView) activity.findViewById(R.id.share_img);
        imgDiscountIcon = (ImageView) activity.findViewById(R.id.img_discount_list);
        imgDiscountIcon.setOnClickListener(new DiscountClickListener());
        fyHitRank = (LinearLayout) activity.findViewById(R.id.fy_hit_rank);
        fyHitRank.setOnClickListener(new HitRankClickListener());
        fyActiveRank = (FrameLayout) activity.findViewById(R.id.fy_active_rank);
        fyActiveRank.setOnClickListener(new HitRankListClickListener());
        fyTaskRank = (FrameLayout) activity.findViewById(R.id.fy_task);
        fyTaskRank.setOnClickListener(new TaskClickListener());
        shareImg.setOnClickListener(new ShareClickListener());
        proImg = (RelativeLayout) activity.findViewById(R.id.pro_img);  //购物车
        ivTurnBackBottom = (ImageView) activity.findViewById(R.id.iv_turn_back_bottom);
        // Bottom back button; the host decides how to close the page.
        ivTurnBackBottom.setOnClickListener(view -> {
            VdsAgent.lambdaOnClick(view);
            if (onDataChangeListener != null) {
                onDataChangeListener.onBackFinish();
            }
        });
        proImg.setOnClickListener(new ProClickListener());
        // Looping cart animation loaded from the app's assets. It starts here and keeps playing
        // for the screen's lifetime.
        LottieAnimationView lavProImg = (LottieAnimationView) activity.findViewById(R.id.lottie_proimg);
        lavProImg.setImageAssetsFolder("proImages");
        lavProImg.setAnimation("proImage.json");
        lavProImg.loop(true);
        lavProImg.playAnimation();
        mTvProImageNum = (TextView) activity.findViewById(R.id.tv_productNum);
        initLikeListener();
        //底部菜单
        mScrollMenu = (ScrollMenu) activity.findViewById(R.id.scroll_menu);
        initScrollMenu();
        screenImg = (ImageView) activity.findViewById(R.id.screen_img);
        // Rotate button; changeScreen works out the direction from the current configuration.
        screenImg.setOnClickListener((view) -> {
            VdsAgent.lambdaOnClick(view);
            LogUtils.e("屏幕朝向：", screenType + "");
            changeScreen();
        });
        clVod = (ConstraintLayout) activity.findViewById(R.id.cl_vod);
        mChatEditText = (TextView) activity.findViewById(R.id.ll_chat_view);
        mChatEditText.setOnClickListener(new ChatClickListener());
        // Keeps the chat dialog tied to the keyboard: hiding the keyboard closes the dialog.
        keyboardListener(activity);
        mBarrageRecyclerView = (WzRecyclerView) activity.findViewById(R.id.barrage_list_view);
        mLyBarrage = (FrameLayout) activity.findViewById(R.id.ly_barrage_list_view);
        mRvActiveRank = (RecyclerView) activity.findViewById(R.id.rv_active_rank_list);
        initRecycleView();
        // Must run before the red packet callback below, because that is where rlRedPackIcon is
        // assigned.
        initLandScape();
        //断开链接
        liveEndView = (LinearLayout) activity.findViewById(R.id.live_end_view);
        liveDisconnectView = (LinearLayout) activity.findViewById(R.id.live_disconnect_view);
        mBreakLiveAnimation = (LottieAnimationView) activity.findViewById(R.id.iv_disconnect);
        mBreakLiveAnimation.setImageAssetsFolder("breakImages");
        mBreakLiveAnimation.setAnimation("breakLive.json");
        mBreakLiveAnimation.loop(true);
        tvEndHint = (TextView) activity.findViewById(R.id.tv_end_hint);
        tvEndMore = (TextView) activity.findViewById(R.id.tv_end_more);
        llEndMore = (LinearLayout) activity.findViewById(R.id.ll_end_more);
        // A click listener makes the end overlay clickable, so taps on it are consumed and do not
        // reach the controls underneath.
        liveEndView.setOnClickListener(view -> {
            VdsAgent.lambdaOnClick(view);
            LogUtils.d(TAG, "liveEndView");
        });
        // Called while isLandScape is still false, so notch padding starts on the portrait path.
        initFullScreenPadding();
        // Tapping the unread badge scrolls to the newest line and clears the count.
        tvUnReadChatCount.setOnClickListener(view -> {
            VdsAgent.lambdaOnClick(view);
            chatScrollDown();
        });
        // Red packet events. A tap hides the icon and asks the host to open the packet layout in
        // the current orientation; the other three events pass through unchanged to the host
        // callback, if one is set.
        rlRedPackIcon.setRedWidgetCallBack(new RedAdvertWidget.OnRedAdvertWidgetAdvertWidgetCallback() {
            @Override
            public void clickRed(RedPacketInfo redPacketInfo) {
                hideRedIcon();
                if (onDataChangeListener != null) {
                    onDataChangeListener.showRedPackLayout(isLandScape);
                }
            }

            @Override
            public void duration(String type, long time, String id) {
                if (onRedAdvertWidgetAdvertWidgetCallback != null) {
                    onRedAdvertWidgetAdvertWidgetCallback.duration(type, time, id);
                }
            }

            @Override
            public void dismissRedPacketDialog() {
                if (onRedAdvertWidgetAdvertWidgetCallback != null) {
                    onRedAdvertWidgetAdvertWidgetCallback.dismissRedPacketDialog();
                }
            }

            @Override
            public void redPacketLose() {
                if (onRedAdvertWidgetAdvertWidgetCallback != null) {
                    onRedAdvertWidgetAdvertWidgetCallback.redPacketLose();
                }
            }
        });
        // WzRecyclerView reports a scroll distance dy. The scroll is undone 50 ms later by
        // scrolling -dy, either when the user has scrolled up or when the product entry view
        // covers the list. When the list is pinned to the bottom and that view is hidden, the
        // scroll stands.
        mBarrageRecyclerView.setCallBack(dy -> {
            if (!isScrollDown || (activity.findViewById(R.id.pro_enter_view).getVisibility() == View.VISIBLE)) {
                mBarrageRecyclerView.postDelayed(() -> mBarrageRecyclerView.scrollBy(0, -dy), 50);
            }
        });
    }

    /**
     * Finds the header, follow, pendant, red packet, pause and like widgets, and wires the
     * landscape close button and the two pendant click handlers.
     */
    private void initLandScape() {
        liverTopAvatar = (CircleImageView) mContext.findViewById(R.id.liver_top_avatar);
        closeViewLand = (ImageView) mContext.findViewById(R.id.close_view_land);
        // The landscape close button only rotates back to portrait; it does not leave the page.
        closeViewLand.setOnClickListener(view -> {
            VdsAgent.lambdaOnClick(view);
            screenToPortrait();
        });
        liveNameTv = (TextView) mContext.findViewById(R.id.live_name_tv);
        liveLookNumTv = (TextView) mContext.findViewById(R.id.live_look_num_tv);
        //关注
        tvCare = (TextView) mContext.findViewById(R.id.tv_care);
        lavCare = (LottieAnimationView) mContext.findViewById(R.id.lav_Care);
        lyCare = (RelativeLayout) mContext.findViewById(R.id.ly_care);
        lyCare.setOnClickListener(new CareClickListener());
        //挂件
        pendantAdvertWidgetOne = (PendantAdvertWidget) mContext.findViewById(R.id.pendant_widget_action_one);
        pendantAdvertWidgetOne.setClickCallBack(new ActionOneClick());
        pendantAdvertWidgetTwo = (PendantAdvertWidget) mContext.findViewById(R.id.pendant_widget_action_two);
        pendantAdvertWidgetTwo.setClickCallBack(new ActionTwoClick());
        //红包
        rlRedPackIcon = (RedAdvertWidget) mContext.findViewById(R.id.rl_red_pack_icon);
        //暂停
        livePauseView = (LinearLayout) mContext.findViewById(R.id.live_pause_view);
        liverPauseAvatar = (CircleImageView) mContext.findViewById(R.id.liver_pause_avatar);
        //点赞
        liveLikeView = (LinearLayout) mContext.findViewById(R.id.live_like_ly);
        barrageLy = (LinearLayout) mContext.findViewById(R.id.barrage_ly);

    }

    /**
     * Only notched screens are padded, by the status bar height: on the left in landscape, at the
     * top in portrait. In portrait the bottom back button is also pushed down.
     */
    public void initFullScreenPadding() {
        if (PhoneStatusUtils.hasNotchScreen(mContext)) {
            ConstraintLayout consUserInfo = mContext.findViewById(R.id.cons_user_info);
            if (isLandScape()) {
                consUserInfo.setPadding(StatusBarUtil.getStatusBarHeight(mContext), 0, 0, 0);
            } else {
                consUserInfo.setPadding(0, StatusBarUtil.getStatusBarHeight(mContext), 0, 0);
                setIvTurnBackMargin();
            }
        }
    }

    /**
     * Top margin is the status bar height plus 12 dp. For example, a 72 px status bar at density 3
     * gives 72 + 36 = 108 px.
     */
    private void setIvTurnBackMargin() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivTurnBackBottom.getLayoutParams();
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(mContext) + BaseUtil.dip2px(mContext, 12);
        ivTurnBackBottom.setLayoutParams(layoutParams);
    }

    /**
     * Shows the pause overlay and hides the bottom menu; nothing here restores them.
     */
    public void showPauseView() {
        livePauseView.setVisibility(View.VISIBLE);
        mScrollMenu.setVisibility(View.GONE);
    }

    /**
     * true shows "live ended", and the link below it finishes the Activity. false shows the
     * network error text, and tapping the area asks the host to reload. Only the ended path checks
     * liveEndView for null.
     */
    public void showLiveEnd(boolean isLiveEnd) {
        if (isLiveEnd) {
            if (liveEndView != null) {
                tvEndHint.setText("直播已结束");
                tvEndMore.setVisibility(View.VISIBLE);
                tvEndMore.setText("点击查看更多精彩直播");
                llEndMore.setOnClickListener(view -> {
                    VdsAgent.lambdaOnClick(view);
                    mContext.finish();
                });
                liveEndView.setVisibility(View.VISIBLE);
            }
        } else {
            tvEndHint.setText("网络有点异常，请检查网络设置");
            tvEndMore.setVisibility(View.GONE);
            tvEndMore.setText("点击重试");
            llEndMore.setOnClickListener(new NetWorkRefreshClickListener());
            liveEndView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 直播断开链接
     */
    public void showLiveDisconnect() {
        if (liveDisconnectView != null) {
            liveDisconnectView.setVisibility(View.VISIBLE);
            if (mBreakLiveAnimation != null) {
                mBreakLiveAnimation.playAnimation();
            }
        }
        // Drops any earlier timeout, so repeated disconnect events keep only one pending switch,
        // measured from the latest call.
        mDisconnectHandler.removeCallbacks(mDisconnectRunnable);
        mDisconnectHandler.postDelayed(mDisconnectRunnable = () -> {
            liveDisconnectView.setVisibility(View.GONE);
            if (mBreakLiveAnimation != null) {
                mBreakLiveAnimation.pauseAnimation();
            }
            showLiveEnd(true);
        }, 5 * 1000);
    }

    /**
     * 直播恢复链接
     */
    public void hideLiveDisconnect() {
        // 网络断开动画需要关闭
        if (liveDisconnectView != null) {
            if (mBreakLiveAnimation != null) {
                mBreakLiveAnimation.pauseAnimation();
            }
            liveDisconnectView.setVisibility(View.GONE);
        }
        if (mDisconnectHandler != null) {
            mDisconnectHandler.removeCallbacks(mDisconnectRunnable);
        }
        hideLiveEnd();
    }

    /**
     * 隐藏直播结束界面
     */
    public void hideLiveEnd() {
        if (liveEndView != null) {
            liveEndView.setVisibility(View.GONE);
        }
    }

    /**
     * Only toggles the keyboard while the chat dialog is showing. When the toggle hides the
     * keyboard, the listener set in keyboardListener dismisses the dialog.
     */
    public void hideChatDialog() {
        if (chatInputDialog != null && chatInputDialog.isShowing()) {
            KeyBoardUtils.toggleSoftInput(mContext);
        }
    }

    /**
     * Host-side receiver for the red packet events forwarded in initView; each method is only
     * called while the callback is non-null.
     */
    public interface OnRedAdvertWidgetAdvertWidgetCallback {
        public void duration(String type, long time, String id);

        public void dismissRedPacketDialog();

        public void redPacketLose();
    }

    /**
     * 监听滑动设置红包回调
     *
     * @param callback
     */
    public void setOnRedAdvertWidgetAdvertWidgetCallback(OnRedAdvertWidgetAdvertWidgetCallback callback) {
        this.onRedAdvertWidgetAdvertWidgetCallback = callback;

    }

    /**
     * Tears down the red packet widget and hides it, whether or not it is visible. Compare
     * hideRedIcon, which only hides.
     */
    public void cleanRedPacket() {
        if (rlRedPackIcon != null) {
            rlRedPackIcon.onDestroy();
            rlRedPackIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Passes packet info to the widget. Showing the icon is a separate call to showRedIcon.
     */
    public void startRedEvent(RedPacketInfo redPacketInfo) {
        rlRedPackIcon.setRedAdvertWidgetInfo(redPacketInfo);
    }

    /**
     * Acts only when the red packet icon is visible. It runs this view's whole onDestroy, which
     * also flushes pending likes and releases both pendants, then hides the icon.
     */
    public void destroyRedEvent() {
        if (rlRedPackIcon != null && rlRedPackIcon.getVisibility() == View.VISIBLE) {
            onDestroy();
            rlRedPackIcon.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Click on the first pendant slot. An item without a link is ignored. How login is handled
     * depends on whether the link carries needAuthLogin=1.
     */
    class ActionOneClick implements PendantAdvertWidget.OnItemClickCallBack {

        @Override
        public void itemClick(PendantBean item) {

            if (item == null || TextUtils.isEmpty(item.getSkipUrl())) {
                return;
            }

            // Links that ask for login still open: a viewer who is not logged in is sent to login
            // through the resume path, and then pendantPause runs anyway.
            if (item.getSkipUrl().contains("needAuthLogin=1")) {
                if (!AuthHelper.isLogin()) {
                    onDataChangeListener.toLoginResume();
                }
                pendantPause(item.getSkipUrl(), item.getId());
            } else {
                // Other links need an existing login; a viewer who is not logged in is sent to
                // login and the link is not opened.
                if (!AuthHelper.isLogin()) {
                    if (onDataChangeListener != null) {
                        onDataChangeListener.toLogin();
                    }
                    return;
                }
                pendantPause(item.getSkipUrl(), item.getId());
            }

        }
    }

    public void showRedIcon() {
        rlRedPackIcon.setVisibility(View.VISIBLE);
    }

    public void hideRedIcon() {
        rlRedPackIcon.setVisibility(View.INVISIBLE);
    }

    public void hiddenPendant() {
        if (pendantAdvertWidgetOne != null) {
            pendantAdvertWidgetOne.setVisibility(View.INVISIBLE);
        }
        if (pendantAdvertWidgetTwo != null) {
            pendantAdvertWidgetTwo.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only the first two entries are used, one per slot, and each only when its ifShow is 1. Null
     * or empty input hides both slots. For example, with entries [ifShow 1, ifShow 0, ifShow 1],
     * the first slot plays one item, the second slot is hidden and the third entry is skipped.
     */
    public void showPendant(List<PendantResponse> pendantInfo) {
        if (pendantInfo == null || pendantInfo.size() == 0) {
            pendantAdvertWidgetOne.setVisibility(View.INVISIBLE);
            pendantAdvertWidgetTwo.setVisibility(View.INVISIBLE);
            return;
        }
        pendantAdvertWidgetOne.setVisibility(View.VISIBLE);
        pendantAdvertWidgetTwo.setVisibility(View.VISIBLE);
        List<PendantBean> pendantOneList = new ArrayList<>();
        List<PendantBean> pendantTwoist = new ArrayList<>();
        for (int i = 0; i < pendantInfo.size(); i++) {
            PendantResponse item = pendantInfo.get(i);
            if (item.getIfShow() == 1) {
                if (i == 0) {
                    pendantOneList.add(new PendantBean(item.getId(), item.getPictureUrl(), item.getSkipUrl(), AdvertType.TRANS));
                } else if (i == 1) {
                    pendantTwoist.add(new PendantBean(item.getId(), item.getPictureUrl(), item.getSkipUrl(), AdvertType.TRANS));
                }
            }
        }
        // These lines overwrite the VISIBLE set above, so a slot with nothing to show ends up
        // hidden.
        pendantAdvertWidgetOne.setVisibility(pendantOneList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        pendantAdvertWidgetTwo.setVisibility(pendantTwoist.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        if (pendantOneList.size() > 0) {
            // Each slot list holds at most one item here, so nums is 1.
            initPendantAdvertWidgetOne(pendantOneList, pendantOneList.size(), 5);
        }
        if (pendantTwoist.size() > 0) {
            initPendantAdvertWidgetTwo(pendantTwoist, pendantTwoist.size(), 5);
        }
    }

    private void initPendantAdvertWidgetOne(List<PendantBean> urls, int nums, int typeMode) {
        pendantAdvertWidgetOne.startPlay(urls, nums, typeMode);
    }

    private void initPendantAdvertWidgetTwo(List<PendantBean> urls, int nums, int typeMode) {
        pendantAdvertWidgetTwo.startPlay(urls, nums, typeMode);
    }

    /**
     * Same rules as ActionOneClick, applied to the second pendant slot.
     */
    class ActionTwoClick implements PendantAdvertWidget.OnItemClickCallBack {
        @Override
        public void itemClick(PendantBean item) {
            if (item == null || TextUtils.isEmpty(item.getSkipUrl())) {
                return;
            }
            if (item.getSkipUrl().contains("needAuthLogin=1")) {
                if (!AuthHelper.isLogin()) {
                    onDataChangeListener.toLoginResume();
                }
                pendantPause(item.getSkipUrl(), item.getId());
            } else {
                if (!AuthHelper.isLogin()) {
                    if (onDataChangeListener != null) {
                        onDataChangeListener.toLogin();
                    }
                    return;
                }
                pendantPause(item.getSkipUrl(), item.getId());
            }
        }
    }

    /**
     * 设置屏幕方向
     */
    public void screenToPortrait() {
        if (isLandScape) {//当前横屏时切换为竖屏
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isLandScape = false;
            // 竖屏（高清流畅）
            onDataChangeListener.changeScreen(true);
            showPortrit();
        }
    }

    public boolean isLandScape() {
        return isLandScape;
    }

    /**
     * 发送消息
     */
    private void sendMsg(String s) {
        if (!AuthHelper.isLogin()) {
            if (onDataChangeListener != null) {
                onDataChangeListener.toLogin();
            }
            return;
        }
        LogUtils.e("输入内容：", s + "--");
        if (!TextUtils.isEmpty(s) && !isBanned) {
            // After 50 ms the list jumps to the newest line (when it has any) and the unread state
            // clears. Only then is the text passed to the host, which does the actual sending.
            mBarrageRecyclerView.postDelayed(() -> {
                if (mAdapter.getDataList().size() > 0) {
                    mBarrageRecyclerView.scrollToPosition(mAdapter.getDataList().size() - 1);
                    unReadChatCount = 0;
                    tvUnReadChatCount.setVisibility(View.GONE);
                    isScrollDown = true;
                }
                if (onDataChangeListener != null) {
                    onDataChangeListener.sendImMsg(s);
                }
            }, 50);

        }
    }

    private void initScrollMenu() {
        mScrollMenu.setOpenHorizontalSlide(true);   //设置为水平滚动
        mScrollMenu.setOpenVerticalSlide(false);    //关闭为垂直滚动
    }

    /**
     * Picks the control set from broadcastStatus, so broadcastStatus must be set first. Playback
     * and ended both use the replay layout, ended also hides the progress bar, and the preview
     * status changes nothing.
     */
    private void initSeekBar() {
        if (broadcastStatus == LiveStatus.STATUS_PLAYBACK.getStatus()) {
            showVoided();
        } else if (broadcastStatus == LiveStatus.STATUS_LIVING.getStatus()) {
            showLiving();
        } else if (broadcastStatus == LiveStatus.STATUS_PREDICTION.getStatus()) {
            LogUtils.d(TAG, "预告页面");
        } else if (broadcastStatus == LiveStatus.STATUS_OVER.getStatus()) {
            showVoided();
            clVod.setVisibility(View.GONE);  //干掉进度条
        }
    }

    /**
     * 点赞数字显示转换
     *
     * @return
     */
    private String getLikeNumStr(int likeNum) {
        String likeNumStr = String.valueOf(likeNum);
        if (likeNum >= 10000) { // 不小于 1w
            BigDecimal newLikeNum = new BigDecimal(likeNum);
            BigDecimal divide = newLikeNum.divide(new BigDecimal(10000));
            BigDecimal divideTwo = BigDecimal.valueOf(divide.doubleValue()).setScale(1, BigDecimal.ROUND_HALF_UP);
            likeNumStr = divideTwo.doubleValue() + "w";
        }
        return likeNumStr;
    }

    /**
     * Sets up the chat list with its scroll tracking and fade, and the horizontal top-3 rank list
     * whose items open the full rank list.
     */
    private void initRecycleView() {
        // 初始化信息列表
        mLyBarrage.setVisibility(View.VISIBLE);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        mBarrageRecyclerView.setLayoutManager(mLinearLayoutManager);
        mBarrageRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mBarrageRecyclerView.getParent().requestDisallowInterceptTouchEvent(true);
        mAdapter = new BarrageListAdapter(mContext);
        mBarrageRecyclerView.setAdapter(mAdapter);
        // Tracks whether the viewer is at the bottom. Scrolling down onto the last row pins the
        // list and clears the badge; any upward scroll unpins it. dy of 0 changes nothing.
        mBarrageRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                LogUtils.e("高度：" + dy);
                if (dy > 0) {
                    // 向下滚动
                    int visibleItemCount = -1;
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    //最后一个可见的ITEM
                    if (layoutManager instanceof LinearLayoutManager) {
                        visibleItemCount = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    }
                    // 已滚动到最后一条
                    if (visibleItemCount == recyclerView.getLayoutManager().getItemCount() - 1) {
                        // 隐藏未读消息提示
                        isScrollDown = true;
                        if (tvUnReadChatCount.getVisibility() == View.VISIBLE) {
                            unReadChatCount = 0;
                            tvUnReadChatCount.setVisibility(View.GONE);
                        }
                    }
                } else if (dy < 0) {
                    // 向上滚动
                    isScrollDown = false;
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {

            }
        });
        // Tapping a top-3 avatar needs login, then opens the full rank list, just like the rank
        // entry button.
        mActiveBankAdapter = new ActiveBankAdapter();
        mActiveBankAdapter.setOnNoDoubleClick(new NoDoubleClick() {
            @Override
            protected void onViewClick(View view) {
                if (!AuthHelper.isLogin()) {
                    if (onDataChangeListener != null) {
                        onDataChangeListener.toLogin();
                    }
                    return;
                }
                if (onDataChangeListener != null) {
                    onDataChangeListener.showHitRankList(isLandScape());
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvActiveRank.setLayoutManager(linearLayoutManager);
        // Item spacing comes from the sale_margin_4 dimension.
        mRvActiveRank.addItemDecoration(new ActiveRankSpaceItemDecoration(mContext.getResources().getDimensionPixelSize(R.dimen.sale_margin_4)));
        mRvActiveRank.setAdapter(mActiveBankAdapter);
        doTopGradualEffect();
    }

    /**
     * 对聊天文本顶部透明渐变效果
     */
    public void doTopGradualEffect() {
        if (mBarrageRecyclerView == null) return;
        mPaint = new Paint();
        Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        mPaint.setXfermode(xfermode);
        // Alpha runs from 0 at y=0 to fully opaque at y=100. CLAMP keeps it opaque below that, so
        // rows are fully hidden at the top edge and fully visible from 100 px down.
        linearGradient = new LinearGradient(0, 0, 0, 100, new int[]{0, Color.BLACK}, null, Shader.TileMode.CLAMP);

        mBarrageRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
                mPaint.setXfermode(xfermode);
                mPaint.setShader(linearGradient);
                //控制上部透明区域的高度
                c.drawRect(0, 0, parent.getRight(), 200, mPaint);
                // The xfermode is cleared after the fade so that other uses of the paint draw
                // normally.
                mPaint.setXfermode(null);
                c.restoreToCount(layerId);
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
                // Opens the layer across the whole list so the fade applies to everything drawn
                // until onDrawOver restores it.
                layerId = c.saveLayer(0, 0, parent.getWidth(), parent.getHeight(), mPaint, Canvas.ALL_SAVE_FLAG);

            }

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        });
    }


    /**
     * Live layout: like, chat, share, cart and chat list are shown and the replay bar is hidden.
     * Task, rank and discount entries are left to setFunctionStatus.
     */
    public void showLiving() {
        likeView.setVisibility(View.VISIBLE);

        mLyLiveLikeNum.setVisibility(View.VISIBLE);
        mChatEditText.setVisibility(View.VISIBLE);
        shareImg.setVisibility(View.VISIBLE);
        proImg.setVisibility(View.VISIBLE);
        mLyBarrage.setVisibility(View.VISIBLE);
        clVod.setVisibility(View.GONE);
    }

    /**
     * Replay or ended layout: keeps the replay bar, share and cart, and hides every interactive
     * live control including chat.
     */
    public void showVoided() {
        clVod.setVisibility(View.VISIBLE);
        shareImg.setVisibility(View.VISIBLE);
        proImg.setVisibility(View.VISIBLE);
        mLyLiveLikeNum.setVisibility(View.GONE);
        likeView.setVisibility(View.GONE);
        fyTaskRank.setVisibility(View.INVISIBLE);
        fyHitRank.setVisibility(View.GONE);
        fyActiveRank.setVisibility(View.INVISIBLE);
        mChatEditText.setVisibility(View.GONE);
        imgDiscountIcon.setVisibility(View.GONE);

        mLyBarrage.setVisibility(View.GONE);
    }

    private void initLikeListener() {
        likeView.setOnTouchListener(new LikeViewListener());
    }

    /**
     * Handles raw touches so likes can be batched. Each press counts at once on screen, and the
     * count is reported to the host only 3 seconds after the last release.
     */
    class LikeViewListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touch-down without login only redirects. The event is still consumed so no like is
            // counted.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!AuthHelper.isLogin()) {
                    if (onDataChangeListener != null) {
                        onDataChangeListener.toLogin();
                    }
                    return true;
                }
                // Both counters go up: likeNum is the unreported batch, mLikeNum the displayed
                // total.
                likeNum++;
                mLikeShowView.setVisibility(View.VISIBLE);
                mLikeShowView.show();
                mLikeNum++;
                mLiveLikeNumTv.setText(getLikeNumStr(mLikeNum));
                // A new press cancels the pending flush. Tapping 5 times with under 3 s between
                // releases therefore gives a single likeNum(5) call.
                if (mLikeRunnable != null) {
                    mLikeHandler.removeCallbacks(mLikeRunnable);
                }
                // Two click reports per press, the second carrying the industry id, and only for a
                // real room id.
                if (!TextUtils.isEmpty(mRoomId) && !mRoomId.equals("0") && !mRoomId.equals("null")) {
                    PageTranceUtils.reportedClickData("直播-点赞", "9047", PageTranceUtils.getParams(mRoomId));
                    PageTranceUtils.reportedClickData("直播-点赞", "BD10215", PageTranceUtils.getParams(mRoomId, "industryCode", mIndustryId));
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (!AuthHelper.isLogin()) {
                    return true;
                }
                // Flushes the batch 3 s after release and hides the floating hearts. If no
                // listener is set, the batch is kept for the next flush.
                mLikeHandler.postDelayed(mLikeRunnable = () -> {
                    if (onDataChangeListener != null) {
                        onDataChangeListener.likeNum(likeNum);
                        likeNum = 0;
                        mLikeShowView.setVisibility(View.GONE);
                    }

                }, 3 * 1000);
            }
            // Returning true on touch-down is what makes the touch-up arrive here.
            return true;
        }
    }

    /**
     * 关注提醒点击
     */
    class CareClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if (onDataChangeListener != null) {
                //判断登录状态
                if (!AuthHelper.isLogin()) {
                    onDataChangeListener.toLogin();
                } else {
                    changeNoticeClickable(false);
                    onDataChangeListener.notice();
                }
            }
        }
    }

    //暂停挂件点击统计
    public void pendantPause(String url, int id) {
        setJumpPage(true);
        AuthHelper.gotoPro(url);
        if (url.contains("show_live=1")) {
            if (onDataChangeListener != null) {
                onDataChangeListener.setPause();
            }
        }
        if (!TextUtils.isEmpty(mRoomId) && !mRoomId.equals("0") && !mRoomId.equals("null")) {
            HashMap<String, String> param = new HashMap<>();
            param.put("ad_hanging_id", id + "");
            param.put("hyperlink", url);
            param.put("status", String.valueOf(broadcastStatus) + "");
            param.put("livestudio_id", mRoomId + "");
            PageTranceUtils.reportedClickData("直播-点击挂件", "9056", PageTranceUtils.getParams(mRoomId, "ad_hanging_id", "" + id));
            PageTranceUtils.reportedClickDataGio("直播-点击挂件", "BD10224", param);
        }
    }

    class ChatClickListener extends NoDoubleClick {
        @Override
        public void onViewClick(View view) {
            showChatKeyBord();
        }
    }

    /**
     * Opens the product dialog; no login is required.
     */
    class ProClickListener extends NoDoubleClick {
        @Override
        public void onViewClick(View view) {
            if (onDataChangeListener != null) {
                onDataChangeListener.showProDialog();
            }
        }
    }

    /**
     * Opens the coupon list in the current orientation. Reports are sent only for a real room id.
     */
    class DiscountClickListener extends NoDoubleClick {
        @Override
        public void onViewClick(View view) {
            if (onDataChangeListener != null) {
                onDataChangeListener.showDiscountList(isLandScape(), true);
            }
            if (!TextUtils.isEmpty(mRoomId) && !mRoomId.equals("0") && !mRoomId.equals("null")) {
                PageTranceUtils.reportedClickData("直播-点击优惠券入口", "9053", PageTranceUtils.getParams(mRoomId));
                PageTranceUtils.reportedClickDataGio("直播-优惠券列表", "BD10221", PageTranceUtils.getParamsWithStatus(mRoomId, broadcastStatus + ""));
            }
        }
    }

    /**
     * Used by the network-error screen; asks the host to show loading and retry.
     */
    class NetWorkRefreshClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            onDataChangeListener.showLoadingProgress();
        }
    }

    /**
     * Opens the full rank list; same rules as the top-3 item click.
     */
    class HitRankListClickListener extends NoDoubleClick {

        @Override
        public void onViewClick(View view) {
            if (!AuthHelper.isLogin()) {
                if (onDataChangeListener != null) {
                    onDataChangeListener.toLogin();
                }
                return;
            }
            if (onDataChangeListener != null) {
                onDataChangeListener.showHitRankList(isLandScape());
            }
        }
    }

    /**
     * Opens the rank panel; requires login.
     */
    class HitRankClickListener extends NoDoubleClick {
        @Override
        protected void onViewClick(View v) {
            if (!AuthHelper.isLogin()) {
                if (onDataChangeListener != null) {
                    onDataChangeListener.toLogin();
                }
                return;
            }
            if (onDataChangeListener != null) {
                onDataChangeListener.showHitRank(isLandScape(), true);
            }
        }
    }

    /**
     * Opens the task list; requires login.
     */
    class TaskClickListener extends NoDoubleClick {
        @Override
        public void onViewClick(View view) {
            if (!AuthHelper.isLogin()) {
                if (onDataChangeListener != null) {
                    onDataChangeListener.toLogin();
                }
            } else {
                if (onDataChangeListener != null) {
                    onDataChangeListener.showTaskList(isLandScape(), true);
                }
            }
        }
    }

    /**
     * 显示竖屏样式UI
     */
    private void showPortrit() {
        viewPortrit.setVisibility(View.VISIBLE);
        screenImg.setVisibility(View.VISIBLE);
        if (onDataChangeListener != null) {
            onDataChangeListener.startCountTimeThread();
        }
        ivTurnBackBottom.setVisibility(View.VISIBLE);

        // Width 0 with weight 1, constrained to the share button, lets the chat field fill the row
        // up to that button.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mChatEditText.getLayoutParams();
        layoutParams.width = 0;
        layoutParams.height = BaseUtil.dip2px(mContext, 32);
        layoutParams.rightToLeft = R.id.share_img;
        layoutParams.horizontalWeight = 1f;
        // 13 dp when the cart button is hidden, 3 dp next to it; setFunctionStatus applies the
        // same rule.
        layoutParams.leftMargin = BaseUtil.dip2px(mContext, proImg.getVisibility() == View.GONE ? 13 : 3);
        mChatEditText.setLayoutParams(layoutParams);
        closeViewLand.setVisibility(View.GONE);
        ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) mLikeShowView.getLayoutParams();
        layoutParams1.rightMargin = BaseUtil.dip2px(mContext, 0);
        changeActionPosition(0);
        // Rotating re-lays out the list, so a list that was pinned is brought back to its newest
        // line.
        if(isScrollDown){
            chatScrollDown();
        }
    }

    /**
     * 显示横屏幕样式UI
     */
    private void showLandScape() {
        viewPortrit.setVisibility(View.VISIBLE);
        screenImg.setVisibility(View.GONE);
        ivTurnBackBottom.setVisibility(View.INVISIBLE);

        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mChatEditText.getLayoutParams();
        layoutParams.width = BaseUtil.dip2px(mContext, 203);
        layoutParams.height = BaseUtil.dip2px(mContext, 32);
        layoutParams.horizontalWeight = -1f;
        // -1 is ConstraintLayout's unset value, which removes the portrait constraint to the share
        // button.
        layoutParams.rightToLeft = -1;
        layoutParams.leftMargin = BaseUtil.dip2px(mContext, proImg.getVisibility() == View.GONE ? 13 : 3);
        mChatEditText.setLayoutParams(layoutParams);
        closeViewLand.setVisibility(View.VISIBLE);
        ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) mLikeShowView.getLayoutParams();
        // Moves the floating hearts 46 dp in from the right in landscape.
        layoutParams1.rightMargin = BaseUtil.dip2px(mContext, 46);
        mLikeShowView.setLayoutParams(layoutParams1);
        changeActionPosition(1);
        if(isScrollDown){
            chatScrollDown();
        }
    }

    /**
     * 修改点赞区域的位置
     */
    private void changeActionPosition(int state) {
        if (state == 0) {
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.orientation = ConstraintLayout.LayoutParams.VERTICAL;
            layoutParams.bottomToTop = R.id.cl_live_action;
            layoutParams.rightToRight = R.id.cons_user_info;
            layoutParams.bottomMargin = BaseUtil.dip2px(mContext, 65);
            layoutParams.rightMargin = BaseUtil.dip2px(mContext, 12);
            liveLikeView.setLayoutParams(layoutParams);
        } else {
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.orientation = ConstraintLayout.LayoutParams.VERTICAL;
            layoutParams.topToBottom = R.id.rl_red_pack_icon;
            layoutParams.rightToRight = R.id.cons_user_info;
            layoutParams.rightMargin = BaseUtil.dip2px(mContext, 12);
            layoutParams.topMargin = BaseUtil.dip2px(mContext, 25);
            liveLikeView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Re-enables or blocks the follow button. CareClickListener blocks it while a follow request
     * is in flight.
     */
    public void changeNoticeClickable(boolean isClickable) {
        if (lyCare != null) {
            lyCare.setClickable(isClickable);
        }
    }

    /**
     * Opens the share dialog with no preset content; requires login.
     */
    class ShareClickListener extends NoDoubleClick {

        @Override
        public void onViewClick(View view) {
            if (!AuthHelper.isLogin()) {
                if (onDataChangeListener != null) {
                    onDataChangeListener.toLogin();
                }
                return;
            }
            if (onDataChangeListener != null) {
                onDataChangeListener.showShareDialog(false, null);
            }
        }
    }

    /**
     * Closes the chat dialog whenever the keyboard is hidden, so the dialog never stays open
     * without a keyboard.
     */
    private void keyboardListener(Activity activity) {
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
        softKeyBoardListener.setOnSoftKeyBoardChangeListener((isShow, height) -> {
            // 键盘收起时关闭输入框
            if (!isShow) {
                if (chatInputDialog != null && chatInputDialog.isShowing()) {
                    chatInputDialog.dismiss();
                }
            }
        });
    }

    /**
     * 改变屏幕显示
     */
    private void changeScreen() {
        int ori = mContext.getResources().getConfiguration().orientation; //获取屏幕方向
        LogUtils.e("更改屏幕朝向", ori + "");
        if (ori == Configuration.ORIENTATION_LANDSCAPE) { //当前横屏切换为竖屏
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isLandScape = false;
            onDataChangeListener.changeScreen(true);
            showPortrit();
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {//当前竖屏切换为横屏
            mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            isLandScape = true;
            // 横屏
            onDataChangeListener.changeScreen(false);
            showLandScape();
        }
    }

    /**
     * New lines are always appended. When the list is pinned, it jumps to the end; otherwise the
     * unread badge counts up instead.
     */
    public void showImMsg(String username, String chat, String dateline) {
        // A random integer from 0 to 6 stored with each message.
        double likeInfoIndex = Math.random() * 7;
        int likeInfoRandom = (int) likeInfoIndex;
        if (isScrollDown) {
            mAdapter.addData(new MsgResponse(username, chat, dateline, likeInfoRandom));
            mBarrageRecyclerView.scrollToPosition(mAdapter.getDataList().size() - 1);
        } else {
            mAdapter.addData(new MsgResponse(username, chat, dateline, likeInfoRandom));
            unReadChatCount++;
            // Counts above 99 read "99+"; the counter itself keeps growing.
            if (unReadChatCount > 99) {
                tvUnReadChatCount.setText("99+条新消息");
            } else {
                tvUnReadChatCount.setText(unReadChatCount + "条新消息");
            }
            tvUnReadChatCount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the batched likes and the unread state, then adds one line with the name "空行" and
     * empty text. The list is therefore not empty after a clear.
     */
    public void cleanChatImg() {
        likeNum = 0;
        if (mAdapter != null) {
            mAdapter.clearData();
            isScrollDown = true;
            unReadChatCount = 0;
            tvUnReadChatCount.setVisibility(View.GONE);
            showImMsg("空行", "", System.currentTimeMillis() + "");
        }
    }

    /**
     * 删除IM消息
     *
     * @param nickName 用户昵称
     * @param msg      用户发送内容
     * @param dateline 时间戳
     */
    public void deleteImMsg(String nickName, String msg, String dateline) {
        if (mAdapter != null) {
            int index = -1;
            if (mAdapter.getItemCount() > 0) {
                if (mAdapter.getDataList() != null) {
                    for (int i = 0; i < mAdapter.getDataList().size(); i++) {
                        MsgResponse msgResponse = mAdapter.getDataList().get(i);
                        if (msgResponse.getUserName().equals(nickName) &&
                                msgResponse.getChat().equals(msg) &&
                                msgResponse.getDateline().equals(dateline)) {
                            index = i;
                            break;
                        }
                    }
                }
            }
            if (index > -1) {
                mAdapter.removeData(index);
            }
        }
    }

    /**
     * The count only ever goes up. From 10000 it is shown in units of 10,000 with two decimals,
     * rounded half up: 123456 shows "12.35w观看" and 10000 shows "1.0w观看".
     */
    public void setOnlineNum(int num) {
        if (num > mOnlineNum) {
            mOnlineNum = num;
            String likeNumStr = String.valueOf(num);
            if (num >= 10000) { // 不小于 1w
                BigDecimal newLikeNum = new BigDecimal(num);
                BigDecimal divide = newLikeNum.divide(new BigDecimal(10000));
                BigDecimal divideTwo = BigDecimal.valueOf(divide.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
                likeNumStr = divideTwo.doubleValue() + "w";
            }
            liveLookNumTv.setText(likeNumStr + "观看");
        }
    }

    /**
     * When both isMuMu and screenType 1 hold, the end, disconnect and pause overlays cover only
     * the video area: videoHeight tall, placed topMargin down. Otherwise they fill the parent. All
     * three views receive the same params object.
     */
    public void setNetHintViewLive(int videoHeight, int topMargin, boolean isMuMu) {
        RelativeLayout.LayoutParams layoutParams;
        if (isMuMu && screenType == 1) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, videoHeight);
            layoutParams.topMargin = topMargin;
        } else {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        if (liveEndView != null) {
            liveEndView.setLayoutParams(layoutParams);
        }
        if (liveDisconnectView != null) {
            liveDisconnectView.setLayoutParams(layoutParams);
        }
        if (livePauseView != null) {
            livePauseView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Portrait chat area: a fixed 240 dp height anchored above the action bar. The top constraint
     * is cleared so it no longer stretches down from the task entry.
     */
    public void setBarrageViewPortritMargin() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.sale_margin_250), 0);
        layoutParams.weight = 1;
        layoutParams.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.sale_margin_12);
        mLyBarrage.setLayoutParams(layoutParams);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) barrageLy.getLayoutParams();
        params.height = BaseUtil.dip2px(mContext, 240);
        params.bottomToTop = R.id.cl_live_action;
        params.topToBottom = -1;
        params.topMargin = BaseUtil.dip2px(mContext, 10);
        params.bottomMargin = 0;
        barrageLy.setLayoutParams(params);
    }

    /**
     * Landscape chat area: height 0 with vertical weight fills the space between the task entry
     * and the action bar, 15 dp below the entry.
     */
    public void setBarrageViewLandMargin() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.sale_margin_250), 0);
        layoutParams.weight = 1;
        layoutParams.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.sale_margin_12);
        mLyBarrage.setLayoutParams(layoutParams);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) barrageLy.getLayoutParams();
        params.height = 0;
        params.verticalWeight = 1f;
        params.bottomToTop = R.id.cl_live_action;
        params.topToBottom = R.id.fy_task;
        params.topMargin = BaseUtil.dip2px(mContext, 15);
        params.bottomMargin = 0;
        barrageLy.setLayoutParams(params);
    }

    /**
     * 根据屏幕尺寸调整切换屏幕按钮的位置，只调整一次
     */
    public void changeScreenImg(int videoHeight) {
        if (mVideoHeight == 0) {
            mVideoHeight = videoHeight;
            double videoTop = DeviceUtils.getScreenHeight(mContext) * 0.382;
            double videoShowHeight = DeviceUtils.getScreenWidth(mContext) * 9 / 16;
            int topOffset = PhoneStatusUtils.hasNotchScreen(mContext) ? StatusBarUtil.getStatusBarHeight(mContext)
                    : BaseUtil.dip2px(mContext, 32);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) screenImg.getLayoutParams();
            layoutParams.topMargin = (int) (videoTop + videoShowHeight / 2 - topOffset - BaseUtil.dip2px(mContext, 15));
            screenImg.setLayoutParams(layoutParams);
            screenImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes a total from a message and adds this viewer's unreported taps. A sum below the shown
     * total is ignored, so the display never goes down. A larger sum plays two bursts 800 ms
     * apart. For example, shown 100, pending 3, message 98 gives 101, which animates and updates
     * the label.
     */
    public void setLikeNum(int msgLikeNum) {
        if (this.likeNum + msgLikeNum >= mLikeNum) {
            if (this.likeNum + msgLikeNum > mLikeNum) {
                if (mLikeShowView.getVisibility() != View.VISIBLE) {
                    mLikeShowView.setVisibility(View.VISIBLE);
                }
                mLikeShowView.show(2);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLikeShowView.show(4);
                    }
                }, 800);
            }
            // An equal sum still rewrites the label; setData relies on this to show the starting
            // count without an animation.
            mLikeNum = this.likeNum + msgLikeNum;
            mLiveLikeNumTv.setText(getLikeNumStr(mLikeNum));
        }
    }

    public boolean isOpenHitRank() {
        return isOpenHitRank;
    }

    /** Whether a switch to mobile data is pointed out to the viewer. */
    public boolean isTipNet() {
        return isTipNet;
    }

    /**
     * 设置直播间信息
     */
    public void setData(LiveInfoResponse responseData) {
        screenType = responseData.getType();
        // Type 2 hides the rotate button and stores screen type 1; every other type stores 2.
        if (screenType == 2) {
            screenImg.setVisibility(View.GONE);
            MuDuUserManger.setScreenType(mContext, 1);
        } else {
            MuDuUserManger.setScreenType(mContext, 2);
        }
        // Integer.valueOf throws on a status that is not numeric.
        broadcastStatus = Integer.valueOf(responseData.getStatus());
        mIndustryId = String.valueOf(responseData.getIndustryId());
        mRoomId = responseData.getRoomId() + "";
        initSeekBar();
        setLiverAvatar(responseData);
        mLikeNum = responseData.getLikeNum();
        setLikeNum(responseData.getLikeNum());
        // A non-empty notice is shown as a chat line named "公告", except during playback.
        if (!TextUtils.isEmpty(responseData.getNotice())
                && broadcastStatus != LiveStatus.STATUS_PLAYBACK.getStatus()) {
            showImMsg("公告", responseData.getNotice(), System.currentTimeMillis() + "");
        }
    }

    /**
     * Loads the round host avatar and the animated hourglass for the pause view. It also resets
     * the follow button to "not followed", sets the name and viewer count, and wires the avatar to
     * the profile page.
     */
    private void setLiverAvatar(LiveInfoResponse responseData) {
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop());
        RequestOptions requestOptionsLive = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL);
        // Glide is given the application context, so these loads follow the app's lifecycle rather
        // than the Activity's.
        Glide.with(mContext.getApplicationContext())
                .load(responseData.getAvatar())
                .apply(requestOptions)
                .placeholder(R.drawable.img_default_header)
                .into(liverTopAvatar);

        Glide.with(mContext.getApplicationContext())
                .asGif()
                .load(R.drawable.sale_icon_live_hourglass)
                .apply(requestOptionsLive)
                .into(liverPauseAvatar);
        liveNameTv.setText(
                responseData.getIndustryName());
        setCareStatus(false, false);
        setOnlineNum(responseData.getPv());
        liverTopAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Only rooms with a positive industry id open a profile. The flags are set before
                // leaving so the host can refresh follow status on return.
                if (responseData.getIndustryId() > 0) {
                    setQueryNoticeStatus(true);
                    PageTranceUtils.reportedClickDataGio("直播-点击账号头像", "BD10214", PageTranceUtils.getParamsWithStatus(mRoomId, broadcastStatus + ""));
                    String profileUiUrl = "mpaas://ugc?from=live#/creation/" + responseData.getIndustryId();
                    LogUtils.e("头像跳转：" + profileUiUrl);
                    setJumpPage(true);
                    AuthHelper.gotoPro(profileUiUrl);
                }
            }
        });
    }

    /**
     * Bans chatting: the field shows the ban hint and stops taking clicks.
     */
    public void bannedComment() {
        isBanned = true;
        mChatEditText.setHint(mContext.getResources()
                .getString(R.string.sale_live_msg_ban_speak));
        mChatEditText.setEnabled(false);
    }

    public void useCommented() {
        isBanned = false;
        mChatEditText.setHint(mContext.getResources()
                .getString(R.string.sale_live_send_msg_hint));
        mChatEditText.setEnabled(true);
    }

    /**
     * Releases the like view, red packet widget and pendants, and cancels both timers. Likes still
     * waiting for the 3 s flush are reported at once instead of being lost.
     */
    public void onDestroy() {
        mLikeShowView.release();
        if (rlRedPackIcon != null) {
            rlRedPackIcon.onDestroy();
        }
        if (pendantAdvertWidgetOne != null) {
            pendantAdvertWidgetOne.release();
        }
        if (pendantAdvertWidgetTwo != null) {
            pendantAdvertWidgetTwo.release();
        }
        if (mLikeHandler != null) {
            mLikeHandler.removeCallbacks(mLikeRunnable);
        }
        if (mDisconnectHandler != null) {
            mDisconnectHandler.removeCallbacks(mDisconnectRunnable);
        }
        if (onDataChangeListener != null) {
            if (likeNum > 0) {
                onDataChangeListener.likeNum(likeNum);
                likeNum = 0;
            }

        }
    }

    /**
     * Requires login and no ban. The dialog is created once and reused. Send goes through sendMsg,
     * cancel toggles the keyboard, and the dialog's close-live action finishes the Activity.
     */
    public void showChatKeyBord() {
        if (!AuthHelper.isLogin()) {
            if (onDataChangeListener != null) {
                onDataChangeListener.toLogin();
            }
            return;
        }
        if (isBanned) {
            return;
        }
        if (chatInputDialog == null) {
            chatInputDialog = new ChatInputDialog(mContext);
            chatInputDialog.setCallback(new ChatInputDialog.OnSendMsgCallback() {
                @Override
                public void send(String msg) {
                    sendMsg(msg);
                }

                @Override
                public void cancel() {
                    KeyBoardUtils.toggleSoftInput(mContext);
                }
            });
            chatInputDialog.setCloseLiveCallBack(() -> {
                mContext.finish();
            });
        }
        chatInputDialog.showDialogBottom();
    }

    /**
     * Shows the given text as a short toast.
     */
    public void showError(String s) {
        ToastUtil.showShortToast(mContext, s);
    }

    /**
     * Followed shows grey "已关注". With isAnim, the text is hidden while the follow animation plays
     * and comes back when it ends. Not followed restores the default "关注" style and stops showing
     * the animation view.
     */
    public void setCareStatus(boolean isCare, boolean isAnim) {
        if (isCare) {
            tvCare.setText("已关注");
            tvCare.setTextColor(Color.parseColor("#C6C5C4"));
            tvCare.setBackgroundResource(R.drawable.sale_shape_care_bg_care);
            if (isAnim) {
                tvCare.setVisibility(View.GONE);
                lavCare.setVisibility(View.VISIBLE);
                lavCare.playAnimation();
                lavCare.addAnimatorListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        tvCare.setVisibility(View.VISIBLE);
                        lavCare.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                });
            } else {
                tvCare.setVisibility(View.VISIBLE);
                lavCare.setVisibility(View.GONE);
            }
        } else {
            tvCare.setText("关注");
            tvCare.setTextColor(mContext.getResources().getColor(R.color.sale_black));
            tvCare.setBackgroundResource(R.drawable.sale_shape_care_bg_mudu_sybird);
            tvCare.setVisibility(View.VISIBLE);
            lavCare.setVisibility(View.GONE);
        }
    }

    /**
     * Applies feature switches by type: 1 cart, 2 task, 3 rank, 4 coupons. During playback, task,
     * rank and coupon entries stay hidden even when switched on. Each closed feature also asks the
     * host to close its panel, passing false.
     */
    public void setFunctionStatus(List<LiveFunctionResponse> list) {
        for (LiveFunctionResponse responseData : list) {
            if (responseData.getType() == 1) {
                // Hiding the cart also shifts the chat field's left margin from 3 dp to 13 dp.
                proImg.setVisibility(responseData.isIfOpen() ? View.VISIBLE : View.GONE);

                ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) mChatEditText.getLayoutParams();
                layoutParams1.leftMargin = BaseUtil.dip2px(mContext, proImg.getVisibility() == View.GONE ? 13 : 3);
                mChatEditText.setLayoutParams(layoutParams1);
                if (onDataChangeListener != null && !responseData.isIfOpen()) {
                    onDataChangeListener.openProDialog(false);
                }
            } else if (responseData.getType() == 2) {
                // The task entry is shown only when it is switched on and the room is not in
                // playback.
                fyTaskRank.setVisibility((responseData.isIfOpen() && broadcastStatus != LiveStatus.STATUS_PLAYBACK.getStatus()) ? View.VISIBLE : View.GONE);
                if (onDataChangeListener != null && !responseData.isIfOpen()) {
                    onDataChangeListener.showTaskList(isLandScape(), false);
                }
            } else if (responseData.getType() == 3) {
                fyHitRank.setVisibility((responseData.isIfOpen() && broadcastStatus != LiveStatus.STATUS_PLAYBACK.getStatus()) ? View.VISIBLE : View.GONE);
                fyActiveRank.setVisibility((responseData.isIfOpen() && broadcastStatus != LiveStatus.STATUS_PLAYBACK.getStatus()) ? View.VISIBLE : View.INVISIBLE);
                isOpenHitRank = responseData.isIfOpen();
                // This overrides the line above. The top-3 strip needs the switch, non-empty top-3
                // data and a status other than playback; setIndustryRankResponse tests the same
                // things, so the arrival order does not matter.
                if (top3 != null && top3.size() != 0 && isOpenHitRank && broadcastStatus != LiveStatus.STATUS_PLAYBACK.getStatus()) {
                    fyActiveRank.setVisibility(View.VISIBLE);
                } else {
                    fyActiveRank.setVisibility(View.INVISIBLE);
                }

                if (onDataChangeListener != null && !responseData.isIfOpen()) {
                    onDataChangeListener.showHitRank(isLandScape(), false);
                }
            } else if (responseData.getType() == 4) {
                // The coupon entry follows the same switch-and-not-playback rule as task and rank.
                imgDiscountIcon.setVisibility((responseData.isIfOpen() && broadcastStatus != LiveStatus.STATUS_PLAYBACK.getStatus()) ? View.VISIBLE : View.GONE);
                if (onDataChangeListener != null && !responseData.isIfOpen()) {
                    onDataChangeListener.showDiscountList(isLandScape(), false);
                }
            }
        }
    }

    /**
     * Stores the top-3 list, even when it is null. The strip is shown only if the list is
     * non-empty, the rank switch is on and the room is not in playback. A rank of 0 hides the
     * viewer's own rank label.
     */
    public void setIndustryRankResponse(IndustryRankResponse industryRankResponse) {
        top3 = industryRankResponse.getTop3();
        if (industryRankResponse.getTop3() != null && industryRankResponse.getTop3().size() != 0 && isOpenHitRank && broadcastStatus != LiveStatus.STATUS_PLAYBACK.getStatus()) {
            fyActiveRank.setVisibility(View.VISIBLE);
        } else {
            fyActiveRank.setVisibility(View.INVISIBLE);
        }
        mActiveBankAdapter.setNewData(industryRankResponse.getTop3());
        if (industryRankResponse.getRank() != 0) {
            mTvHitRankSort.setText(String.valueOf(industryRankResponse.getRank()));
            mLyHitRank.setVisibility(View.VISIBLE);
        } else {
            mLyHitRank.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * An empty value clears the label only. Any other value must parse as an integer or
     * Integer.parseInt throws.
     */
    public void setProNum(String proNum) {
        if (TextUtils.isEmpty(proNum)) {
            mTvProImageNum.setText("");
        } else {
            productNum = Integer.parseInt(proNum);
            mTvProImageNum.setText(proNum);
        }
    }

    public int getProductNum() {
        return productNum;
    }

    public ImageView getScreenImg() {
        return screenImg;
    }

    /**
     * 聊天列表滚动到底部
     */
    public void chatScrollDown() {
        if (mAdapter.getDataList().size() > 0) {
            mBarrageRecyclerView.postDelayed(() -> {
                isScrollDown = true;
                mBarrageRecyclerView.scrollToPosition(mAdapter.getDataList().size() - 1);
                unReadChatCount = 0;
                tvUnReadChatCount.setVisibility(View.GONE);
            }, 50);
        }
    }
}
