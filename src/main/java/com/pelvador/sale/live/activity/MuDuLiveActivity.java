/*
 * Runs a live-room viewer screen. It reads a room id from the launching intent or a page URL,
 * loads the room info, and from its status plays a live stream, plays a recording with a seek bar,
 * or shows a preview or ended state. Presenter objects built in initPresenter call back into the
 * view-interface methods here. Once the visit is recorded, a push-message listener drives red
 * packets, product lists, pop-up screens, lottery dialogs and status refreshes, while a chat
 * client carries comments and bans. Product, user-enter and red-packet pop-ups each go through a
 * singleton queue executor, and release() tears everything down.
 */
package com.pelvador.sale.live.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.amap.api.location.AMapLocation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdarix.uhome.upbase.util.ClientId;
import com.galdarix.uhome.vdn.util.VdnHelper;
import com.mudu.apilibrary.RequestHttp;
import com.mudu.apilibrary.apis.ApiLiveChannel;
import com.mudu.yaguplayer.video.widget.media.MuduVideoView;
import com.umeng.socialize.UMShareAPI;
import com.pelvador.sale.Const;
import com.pelvador.sale.R;
import com.pelvador.sale.app.AuthHelper;
import com.pelvador.sale.app.MuDuUserManger;
import com.pelvador.sale.base.BaseActivity;
import com.pelvador.sale.base.ResponseBase;
import com.pelvador.sale.constant.LiveStatus;
import com.pelvador.sale.live.adapter.HitListAdapter;
import com.pelvador.sale.live.adapter.TaskListAdapter;
import com.pelvador.sale.live.listener.OnLotteryListener;
import com.pelvador.sale.live.widget.NetSeekBar;
import com.pelvador.sale.live.widget.PrTextView;
import com.pelvador.sale.live.widget.dialog.ActiveListDialog;
import com.pelvador.sale.live.widget.dialog.CareLiverDialog;
import com.pelvador.sale.live.widget.dialog.DiscountListDialog;
import com.pelvador.sale.live.widget.dialog.HaierLoadingDialog;
import com.pelvador.sale.live.widget.dialog.HitTaskListDialog;
import com.pelvador.sale.live.widget.dialog.LotteryDialog;
import com.pelvador.sale.live.widget.dialog.LotteryLoginDialog;
import com.pelvador.sale.live.widget.dialog.LotteryNoWinDialog;
import com.pelvador.sale.live.widget.dialog.LotteryWinDialog;
import com.pelvador.sale.live.widget.dialog.PopScreenPullDialog;
import com.pelvador.sale.live.widget.dialog.ProListDialog;
import com.pelvador.sale.live.widget.dialog.RedPacketDialog;
import com.pelvador.sale.live.widget.dialog.ShareDialog;
import com.pelvador.sale.live.widget.dialog.TaskListDialog;
import com.pelvador.sale.live.widget.glide.GlideRoundTransform;
import com.pelvador.sale.live.widget.glide.RoundedCornersTransform;
import com.pelvador.sale.live.widget.redpackets.OnRedPacketCallback;
import com.pelvador.sale.live.widget.task.BaseSyncTask;
import com.pelvador.sale.live.widget.task.GiftEnterSyncExecutor;
import com.pelvador.sale.live.widget.task.ProEnterSyncExecutor;
import com.pelvador.sale.live.widget.task.ProSyncTask;
import com.pelvador.sale.live.widget.task.UserBuySyncExecutor;
import com.pelvador.sale.live.widget.task.UserEnterSyncExecutor;
import com.pelvador.sale.live.widget.task.redpack.RedPackEnterSyncExecutor;
import com.pelvador.sale.live.widget.task.redpack.RedPackSyncTask;
import com.pelvador.sale.network.CareRetrofit;
import com.pelvador.sale.network.impl.AddHistoryImpl;
import com.pelvador.sale.network.impl.GetBroadcastDesImpl;
import com.pelvador.sale.network.impl.GetLaudImpl;
import com.pelvador.sale.network.impl.GetLiveNumImpl;
import com.pelvador.sale.network.impl.GetLotteryImpl;
import com.pelvador.sale.network.impl.GetPendantImpl;
import com.pelvador.sale.network.impl.GetProductNumImpl;
import com.pelvador.sale.network.impl.GetRedPacketImpl;
import com.pelvador.sale.network.impl.LiveImpl;
import com.pelvador.sale.network.impl.LocationImpl;
import com.pelvador.sale.network.impl.MDGetGoodsListImpl;
import com.pelvador.sale.network.impl.MuduTokenImpl;
import com.pelvador.sale.network.impl.ProductPriceImpl;
import com.pelvador.sale.network.impl.RecommendProImpl;
import com.pelvador.sale.network.response.CommenterUserResponse;
import com.pelvador.sale.network.response.GoodsListResponse;
import com.pelvador.sale.network.response.HitDto;
import com.pelvador.sale.network.response.IndustryRankResponse;
import com.pelvador.sale.network.response.LiveFunctionResponse;
import com.pelvador.sale.network.response.LiveInfoResponse;
import com.pelvador.sale.network.response.LiveInfoStatusResponse;
import com.pelvador.sale.network.response.LiveNumResponse;
import com.pelvador.sale.network.response.LocationResponse;
import com.pelvador.sale.network.response.LotteryMuduResponse;
import com.pelvador.sale.network.response.MDGoodsListResponse;
import com.pelvador.sale.network.response.MsgResponse;
import com.pelvador.sale.network.response.MuDuUserResoponse;
import com.pelvador.sale.network.response.MuduLoginResultResponse;
import com.pelvador.sale.network.response.PendantResponse;
import com.pelvador.sale.network.response.PopScreenPullResponse;
import com.pelvador.sale.network.response.ProductPriceResponse;
import com.pelvador.sale.network.response.RedPacketInfo;
import com.pelvador.sale.network.response.RedPacketResultInfo;
import com.pelvador.sale.network.response.ResponseImMessageInfo;
import com.pelvador.sale.network.response.RoomSwitchInfo;
import com.pelvador.sale.network.view.AddHistoryView;
import com.pelvador.sale.network.view.GetBroadcastView;
import com.pelvador.sale.network.view.GetLaudIView;
import com.pelvador.sale.network.view.GetProductNumView;
import com.pelvador.sale.network.view.LiveNumView;
import com.pelvador.sale.network.view.LiveView;
import com.pelvador.sale.network.view.LocationView;
import com.pelvador.sale.network.view.LotteryView;
import com.pelvador.sale.network.view.MDGetGoodsListView;
import com.pelvador.sale.network.view.MdRedPacketView;
import com.pelvador.sale.network.view.MuduTokenView;
import com.pelvador.sale.network.view.PendantView;
import com.pelvador.sale.network.view.ProductPriceView;
import com.pelvador.sale.network.view.RecomendProView;
import com.pelvador.sale.utils.AndroidBug5497Workaround;
import com.pelvador.sale.utils.AppUtils;
import com.pelvador.sale.utils.BaseUtil;
import com.pelvador.sale.utils.CommonUtil;
import com.pelvador.sale.utils.DeviceUtils;
import com.pelvador.sale.utils.MyActivityManager;
import com.pelvador.sale.utils.PageTranceUtils;
import com.pelvador.sale.utils.PhoneStatusUtils;
import com.pelvador.sale.utils.StatusBarUtil;
import com.pelvador.sale.utils.ToastUtil;
import com.pelvador.sale.utils.floatwindow.FloatWindowUtils;
import com.pelvador.sale.utils.location.LocationResultListener;
import com.pelvador.sale.utils.location.LocationUtils;
import com.pelvador.sale.utils.log.GsonFormatter;
import com.pelvador.sale.utils.log.LogUtils;
import com.pelvador.sale.utils.mqtt.MQStatus;
import com.pelvador.sale.utils.mqtt.MQTTUtil;
import com.pelvador.sale.utils.mqtt.OnMQMessageListener;
import com.pelvador.sale.utils.net.NetUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

import tv.danmaku.ijk.media.muduplayer.IMediaPlayer;
import tv.ixtavik.commentlib.Commenter;

public class MuDuLiveActivity extends BaseActivity implements IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, GetLaudIView, OnDataChangeListener, GetBroadcastView, LocationResultListener, LocationView, MDGetGoodsListView, ProductPriceView,
        RecomendProView, LiveNumView, GetProductNumView, MdRedPacketView, PendantView, AddHistoryView, MuduTokenView, LiveView, LotteryView {
    /**
     * Message codes for muduVideoHandler. Each selects one branch of muduVideoMsg, so the values
     * must stay distinct; posting them through the handler moves the work onto the handler's
     * looper thread even when the sender runs elsewhere, such as the progress timer's pool thread.
     */
    private static final int HandlerWhatPlayBackProgress = 0;
    private static final int HandlerWhatPlayBackProgressUpdate = 1;
    private static final int HandlerWhatStartPlaying = 3;
    private static final int HandlerWhatCommentLogin = 4;
    private static final int HandlerWhatFullScreen = 5;
    private static final int HandlerWhatRedPacket = 6;
    public static final String TAG = "MuDuLiveActivity：";
    /**
     * Product list shown in the product dialog. Page 1 replaces it, later pages append to it, and
     * getProductPriceSuccess patches prices into its beans in place, so the dialog sees the
     * updated objects.
     */
    private List<GoodsListResponse.DataBean> mGoodsListResponse = new ArrayList<>();
    /**
     * Product last passed to intoShowProEnter. Push type 12 (explain) compares its id with the
     * message to decide whether the banner plays the explain animation.
     */
    private GoodsListResponse.DataBean mProData;
    /**
     * Starts as the id from the intent or page URL, then initData(LiveInfoResponse) overwrites it
     * with the roomId from the room info, which every later request uses.
     */
    String mRoomId;
    private String mIndustryId;
    private LiveNumResponse liveNumResponse;
    /**
     * Compared against LiveStatus values throughout. It is set from the intent extra (default -1
     * there), then from the room info, then from each status poll in setLiveStatus.
     */
    public int broadcastStatus = 2;
    private RelativeLayout rlMuduActivity;
    private RelativeLayout fyMuduContain;
    /**
     * Static so that the static floatPause can reach the player without an instance; release()
     * sets it to null, and resetVideoView moves the same view back from the floating window.
     */
    public static MuduVideoView mVideoView;
    private MuduVideoHandler muduVideoHandler;
    private GetLotteryImpl getLotteryImpl;
    private GetLaudImpl mGetLaud;
    private GetBroadcastDesImpl mBroadcastDes;
    private MDGetGoodsListImpl mGetGoodsList;
    /**
     * Last page returned by the product-list request; its SKU list feeds the price query once a
     * location response is also known.
     */
    private MDGoodsListResponse.MuduDataBean goodsListResponse;
    private List<String> skuList;
    private LocationImpl mLocationImpl;
    private LocationUtils locationUtils;
    private LocationResponse locationResponse;
    private String latitude = "", longitude = "";
    private ProductPriceImpl productPriceImpl;
    private RecommendProImpl recommendProImpl;
    GetLiveNumImpl getLiveNumImpl;
    private GetProductNumImpl getProductNumImpl;

    /**
     * Single-thread scheduler for playback progress. handlePosition creates it once and release()
     * shuts it down and clears it, so a reopened room starts a fresh timer.
     */
    private ScheduledThreadPoolExecutor service;
    public static IMediaPlayer mMediaPlayer;
    private PopScreenPullDialog popScreenPullDialog;
    private RedPacketDialog redPacketDialog;
    private TaskListDialog taskListDialog;
    private HaierLoadingDialog loadingDialog;
    private HitTaskListDialog hitTaskListDialog;
    /**
     * When 1, the product dialog opens on the first onPrepared and the flag drops to 0, so it
     * opens only once per launch.
     */
    private int openShopping = 0;
    /**
     * Current play address. An empty value means there is nothing to play: start() shows an error,
     * and onResume and the network listener skip restarting. onNewIntent clears it.
     */
    private String msUri;

    private LottieAnimationView mLottieAnimationView;//讲解动画
    private PrTextView mProEnterNameTextView;
    private ImageView mLiveProEnterIm;
    private TextView mLiveProEnterPrice;
    public LinearLayout mProEnterView;

    private TextView mUserEnterTextView;
    private LinearLayout mEnterLiveView;

    private ProListDialog mProListDialog;

    Commenter commenter;
    MuDuActivityView mMuduActivityView;
    boolean imConnectStatus;
    private DiscountListDialog discountListDialog;

    /**
     * Banner display times in ms. The product value is replaced by showSec*1000 from each pushed
     * product; user-enter banners stay 1 s each, or 5 s when the queue reports the item is the
     * last one.
     */
    private long mProLastEnterExecuteTime = 10 * 1000;
    private final long mProEnterExecuteTime = 1 * 1000;
    private final long mUserEnterExecuteTime = 1 * 1000;
    private final long mUserLastEnterExecuteTime = 5 * 1000;
    /**
     * Created when the activity is constructed, so it posts to that thread's looper; it drives the
     * 3-second status poll started by getPollData.
     */
    private final Handler mPollHandler = new Handler();
    private Runnable pollRunnable;

    private LiveInfoResponse mBroadcastDesData;
    private RedPacketInfo mRedPacketBean = null;
    /**
     * Dedupe key for pushed recommendations: a product whose recommendTime equals this is not
     * shown again. dismissProEnter resets it to empty so the same push can show later.
     */
    private String recommendTime = "";

    /**
     * Chat-service hash id of the current user, filled after chat login. Ban and unban messages
     * apply only when their user_id equals it.
     */
    private String commentUserId = "";

    /**
     * Set by floatPause when a recording is paused from outside. onResume consumes it to restart a
     * recording once.
     */
    private static boolean isNeedReplay;
    private final Handler handlerProEnter = new Handler();
    private Runnable runnableProEnter;

    private final Handler handlerRedPackEnter = new Handler();
    private Runnable runnableRedPackEnter;

    private final Handler mUserEnterHandler = new Handler();
    private Runnable mUserEnterRunnable;

    /**
     * Entry time in ms. release() subtracts it from the exit time to report dwell seconds.
     */
    private long inLiveTime;
    /**
     * Queue of lottery results waiting to be shown; the head is shown, and dialogs remove their
     * own entry through removeLottery before the next one is shown.
     */
    private List<LotteryMuduResponse> signMsgLotteryList = new ArrayList<>();
    private LotteryDialog lotteryDialog;
    private LotteryLoginDialog lotteryLoginDialog;
    private LotteryNoWinDialog lotteryNoWinDialog;
    private LotteryWinDialog lotteryWinDialog;
    /**
     * Set when the user leaves to log in from the lottery login dialog. onResume will not
     * auto-show the queue while it is set, and showLoginSuccessLotteryDialog clears it.
     */
    private boolean toLoginLottery;

    private boolean explainStatus = false;//是否弹出讲解
    /**
     * The first ended status (2, 3 or 4) shows the disconnect view and sets this; a later ended
     * status shows the end view; any other status clears it. resetVideoView and onResume also
     * check it before showing or restarting the player.
     */
    boolean endFlag = false;//是否手动结束视频流
    /**
     * Set after NetUtil.open returns, so network callbacks that arrive before then are ignored; it
     * is also passed to NetUtil.release.
     */
    boolean registered = false;
    ImageView ivVodPlay;
    private TextView tvFullTime;
    private TextView tvCurrentTime;
    private NetSeekBar seekBar;
    /**
     * Last position the progress timer saw while playing. onError seeks back to it when retrying a
     * recording.
     */
    private int currentProgress = 1;
    boolean isMqLost = false;
    TextView tvCollectStatus;

    /**
     * Room layout type: 1 portrait, 2 landscape. It comes from the intent, then from the room
     * info.
     */
    public int screenType;
    String background = "";
    /**
     * Container size cached on the first initBackground call where the width is non-zero; it is
     * used to scale and crop the background image.
     */
    private int imageViewWidth = 0;
    private int imageViewHeight = 0;

    /**
     * Player height and top captured on the first render start, then reused to place the network
     * hint in portrait.
     */
    private int videoHeight = 0;
    private int videoTop = 0;
    /**
     * Page of the product list last requested. Refresh and push types 2 and 5 reset it to 1,
     * load-more adds one, and a failed load-more takes one back.
     */
    private int pageProNum = 1;
    /**
     * Debug tap counter for the name area. After five taps the push-status text is shown.
     */
    private int mMqClickNum = 0;
    private boolean isCare = false;
    private boolean isMQConnect = false;
    /**
     * Becomes true when the player is prepared and already playing; only then does a tap in a
     * portrait room bring back the full-screen image.
     */
    private boolean isShowScreen = false;
    /**
     * Marks a login whose token was not available in the callback. onResume retries the token
     * exchange once a token exists, then clears it.
     */
    private boolean isLoginFailed = false;
    /**
     * Chat login retry count, reset on success and in release().
     */
    private int commonLoginReturnCount = 0;
    public static final String RED_UUID = "red_uuid";
    private boolean hasRecommend = false;
    /**
     * Path in external storage passed to the player's translucent-render setup.
     */
    private final String filePath = Environment.getExternalStorageDirectory() + "/a.jpg";


    /**
     * Runs on the handler's thread for each code posted to muduVideoHandler. Progress ticks,
     * playback start, chat login, the red-packet fetch and hiding the full-screen image all pass
     * through here.
     */
    public void muduVideoMsg(int what) {
        switch (what) {
            case HandlerWhatPlayBackProgress:
                // The maximum is set on every tick so a recording whose duration becomes known
                // late still gets a correct seek range; progress moves only while playing, so a
                // paused recording keeps its last position.
                if (mVideoView != null) {
                    seekBar.setMax(mVideoView.getDuration());
                    seekBar.setEnabled(true);
                    if (mVideoView != null && mVideoView.isPlaying()) {
                        int position = mVideoView.getCurrentPosition();
                        int fullTime = mVideoView.getDuration();
                        seekBar.setProgress(position);
                        // Saved for onError, which seeks back to this position when it restarts a
                        // broken recording.
                        currentProgress = position;
                        tvFullTime.setText(CommonUtil.converIntTimeToStr(fullTime));
                        tvCurrentTime.setText(CommonUtil.converIntTimeToStr(position));

                    }
                }
                break;
            case HandlerWhatPlayBackProgressUpdate:
                tvFullTime.setText(CommonUtil.converIntTimeToStr((int) mMediaPlayer.getDuration()));
                tvCurrentTime.setText(CommonUtil.converIntTimeToStr((int) mMediaPlayer.getDuration()));
                break;
            case HandlerWhatStartPlaying:
                startToPlay();
                break;
            case HandlerWhatCommentLogin:

                commentLogin();
                break;
            case HandlerWhatRedPacket:
                // isMq false marks this as a normal fetch, so getRedPacket only shows the
                // red-packet icon instead of opening the pop-up.
                getRedPacketImpl.getRedPacket(ParamsUtils.getNormalParams(mRoomId), mContext, false);
                break;
            // Posted 3 s after startCountTimeThread, so the full-screen image hides itself unless
            // it was already hidden.
            case HandlerWhatFullScreen:
                if (mMuduActivityView.getScreenImg() != null && mMuduActivityView.getScreenImg().getVisibility() == View.VISIBLE) {
                    mMuduActivityView.getScreenImg().setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.sale_activity_mu_du_live;
    }

    /**
     * Each presenter gets this activity as its callback view, so all results land in the interface
     * methods below. It must run before any request is issued.
     */
    @Override
    public void initPresenter() {
        getToken = new MuduTokenImpl(this);
        mGetLaud = new GetLaudImpl(this);
        mGetGoodsList = new MDGetGoodsListImpl(this);
        mBroadcastDes = new GetBroadcastDesImpl(this);
        mLocationImpl = new LocationImpl(this);
        productPriceImpl = new ProductPriceImpl(this);
        recommendProImpl = new RecommendProImpl(this);
        getLiveNumImpl = new GetLiveNumImpl(this);
        getProductNumImpl = new GetProductNumImpl(this);
        getRedPacketImpl = new GetRedPacketImpl(this);
        getPendantImpl = new GetPendantImpl(this);
        addHistoryImpl = new AddHistoryImpl(this);
        getLotteryImpl = new GetLotteryImpl(this);
        liveImpl = new LiveImpl(this);
    }

    /**
     * Presenters declared here are assigned in initPresenter with the rest.
     */
    private GetRedPacketImpl getRedPacketImpl;
    private GetPendantImpl getPendantImpl;
    private AddHistoryImpl addHistoryImpl;
    private MuduTokenImpl getToken;
    private LiveImpl liveImpl;

    /**
     * Sets up the device id, the message handler, the base URL, the view helper, the views and the
     * network listener. muduVideoHandler is created before startCountTimeThread, which does
     * nothing while it is null.
     */
    @Override
    public void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setStatus();// 透明状态栏
            AndroidBug5497Workaround.assistActivity(findViewById(R.id.content));
        }
        //获取设备ID
        String mUUID = MuDuUserManger.getDeviceId(mContext);
        // The device id is chosen once and stored. The order is the saved id, else the client id,
        // else a random UUID. The phone's device id replaces it when READ_PHONE_STATE is granted
        // and the value is non-empty. Later launches reuse the stored value.
        if (TextUtils.isEmpty(mUUID)) {
            try {
                if (TextUtils.isEmpty(ClientId.getInstance().get())) {
                    mUUID = UUID.randomUUID().toString();
                } else {
                    mUUID = ClientId.getInstance().get();
                }
            } catch (Exception e) {
                mUUID = UUID.randomUUID().toString();
            }
            if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
                if (!TextUtils.isEmpty(tm.getDeviceId())) {
                    mUUID = tm.getDeviceId();
                }
            }
            MuDuUserManger.setDeviceId(mUUID, mContext);
        }
        LogUtils.e("MQttUUid:" + mUUID);
        // Holds only a weak reference to this activity, so messages still queued after finish do
        // not keep it alive.
        muduVideoHandler = new MuduVideoHandler(this);
        //设置baseUrl

        CareRetrofit.setBaseUrl(Const.EV.getUrl(), getApplicationContext());
        // Start of dwell time for the leave-room report in release().
        inLiveTime = System.currentTimeMillis();

        LogUtils.Init(TAG, new GsonFormatter());
        //业务控件显式
        mMuduActivityView = new MuDuActivityView(screenType, this);
        mMuduActivityView.setOnDataChangeListener(this);
        LogUtils.e("WWW", "隐藏111111");
        // Schedules the first hide of the full-screen image 3 s from now.
        startCountTimeThread();


        bindView();

        //处理网络
        NetUtil.open(this, new NetUtil.NetWorkListener() {
            // Reacts to network changes only after registration and only outside preview. A toast
            // always names the new network state. Then, unless offline, a playing stream is
            // resumed, or a visible but stopped player reloads msUri.
            @Override
            public void networkResultListener(final int status) {
                if (registered && broadcastStatus != LiveStatus.STATUS_PREDICTION.getStatus()) {
                    if (status == NetUtil.NETWORK_NONE) {
                        showCusMsg("网络连接异常，请稍后重试");
                    }
                    // The mobile-network notice appears only when the view helper asks for it;
                    // other connected states read as a normal connection.
                    showCusMsg(status == NetUtil.NETWORK_NONE ? "无网络" : (status == NetUtil.NETWORK_MOBILE && mMuduActivityView.isTipNet()) ? "当前为非WIFI网络模式" : "WiFi网络连接正常");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Posted to the UI thread because the player is touched. Checking
                            // isDestroyed first stops restarts after the activity is gone.
                            if (isDestroyed() || status == NetUtil.NETWORK_NONE) {
                                return;
                            }
                            if (mVideoView != null && mVideoView.isPlaying()) {
                                mVideoView.resume();
                            } else if (mVideoView != null && mVideoView.getVisibility() == View.VISIBLE) {
                                // A visible player that is not playing is reloaded from msUri with
                                // looping off, the same steps as start().
                                if (!TextUtils.isEmpty(msUri) && broadcastStatus != LiveStatus.STATUS_PREDICTION.getStatus()) {
                                    // 发起播放请求
                                    mVideoView.setVideoPath(msUri);
                                    mMediaPlayer = mVideoView.getMediaPlayer();
                                    if (mMediaPlayer != null) {
                                        mMediaPlayer.setLooping(false);
                                    }
                                    mVideoView.start();
                                }
                            }
                        }
                    });
                }

            }
        });
        // Set only after open returns, which is why the check at the start of the callback drops
        // anything fired during registration.
        registered = true;

    }

    /**
     * The order matters. The player view and its listeners exist before any playback request, the
     * loading dialog shows at once, and getIntentParams sets mRoomId before getResponseData uses
     * it.
     */
    @Override
    public void initData(Intent intent) {
        initPlayView();
        showLiveLoading();
        getIntentParams(intent);
        getResponseData();
    }

    /**
     * Reuses this activity for another room. It stops a playing stream, clears overlays, and
     * closes push and chat, then reloads from the new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Playback is stopped only when something is playing; msUri is cleared either way, so
        // nothing restarts the old address.
        if (!TextUtils.isEmpty(msUri)) {
            msUri = "";
            if (mVideoView != null && mVideoView.isPlaying()) {
                mVideoView.pause();
                mVideoView.stopPlayback();
                mVideoView.release(true);
            }
        }
        onNewIntentClearView();

        unSubscribe();
        // In landscape the screen first returns to portrait and the reload waits 1.5 s, so it runs
        // after the orientation change rather than during it.
        if (mMuduActivityView != null && mMuduActivityView.isLandScape()) {
            mMuduActivityView.screenToPortrait();
            new Handler().postDelayed(() -> {
                initData(intent);
            }, 1500);
        } else {
            initData(intent);
        }
    }

    /**
     * Looks up the overlay views and wires the seek bar, the play button and the hidden debug tap.
     */
    private void bindView() {
        rlMuduActivity = findViewById(R.id.rl_mudu_activity);
        fyMuduContain = findViewById(R.id.fy_mudu_contain);
        mProEnterView = findViewById(R.id.pro_enter_view);
        mProEnterNameTextView = findViewById(R.id.live_pro_enter_name);
        mLiveProEnterIm = findViewById(R.id.live_pro_enter_im);
        mLiveProEnterPrice = findViewById(R.id.live_pro_enter_price);
        mLottieAnimationView = findViewById(R.id.lottie_view);
        tvCollectStatus = findViewById(R.id.tv_collect_status);
        LinearLayout llName = findViewById(R.id.ll_name);
        mEnterLiveView = findViewById(R.id.enter_live_view);
        mUserEnterTextView = findViewById(R.id.user_enter_text);
        seekBar = findViewById(R.id.seek_bar);
        ivVodPlay = findViewById(R.id.iv_play);
        tvCurrentTime = findViewById(R.id.tv_now_time);
        tvFullTime = findViewById(R.id.tv_full_time);
        seekBar.setOnSeekBarChangeListener(new MySeekBarListener());
        ivVodPlay.setOnClickListener(new VodPlayImgClick());
        // Only when Const.IS_MQ_DEBUG is set. Each tap counts up and shows how many remain; for
        // example, after the first tap the toast says 4 more. The fifth tap reveals the
        // push-status text, and taps after that keep it visible.
        llName.setOnClickListener(v -> {
            if (Const.IS_MQ_DEBUG) {
                if (mMqClickNum == 5) {
                    tvCollectStatus.setVisibility(View.VISIBLE);
                } else {
                    mMqClickNum++;
                    showError("再按" + (5 - mMqClickNum) + "次进入测试模式");
                    if (mMqClickNum == 5) {
                        tvCollectStatus.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Reuses a single loading dialog. It is dismissed by onPrepared, onError, and the preview and
     * ended branches of room setup.
     */
    private void showLiveLoading() {
        // A showing dialog is kept: replacing it would leave it on screen with no reference.
        if (loadingDialog == null) {
            loadingDialog = new HaierLoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 每秒刷新回看进度
     */
    private void handlePosition() {
        // Only the first call creates the scheduler, so repeated onPrepared calls for a recording
        // do not stack timers.
        if (service == null) {
            service = new ScheduledThreadPoolExecutor(1);
        } else {
            return;
        }
        service.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The tick runs on the pool thread, so it only posts a message; the seek bar and
                // labels are updated in muduVideoMsg on the handler's thread.
                muduVideoHandler.sendEmptyMessage(HandlerWhatPlayBackProgress);
            }
        }, 1000, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * A static class with a weak reference, so pending delayed messages never hold the activity. A
     * message that arrives after the activity is collected is dropped.
     */
    private static class MuduVideoHandler extends Handler {
        private final WeakReference<MuDuLiveActivity> mActivity;

        public MuduVideoHandler(MuDuLiveActivity activity) {
            super();
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The reference is read twice; the null check guards only the first read.
            if (mActivity.get() != null) {
                mActivity.get().muduVideoMsg(msg.what);
            }
        }
    }

    /**
     * Prices need both a location and the SKU list. Whichever of this and getGoodThingResponse
     * arrives second issues the price query. The recommendation request is sent either way.
     */
    @Override
    public void getAddressSuccess(LocationResponse locationResponse) {
        if (locationResponse != null) {
            this.locationResponse = locationResponse;
            // All of goods, location, a non-empty SKU list and a product list are required;
            // missing any one defers pricing to the goods callback.
            if (goodsListResponse != null && this.locationResponse != null && skuList != null && skuList.size() > 0 && goodsListResponse.getProductList() != null) {
                productPriceImpl.getProductPrice(ParamsUtils.getProductPrice(mRoomId, this.locationResponse, skuList), mContext, goodsListResponse.getProductList());
            }
        }
        recommendProImpl.getProductRecommend(ParamsUtils.getRecommentParams(mRoomId, this.locationResponse), mContext);
    }

    /**
     * 保存接口返回的商品列表
     *
     * @param goodsListResponse 商品列表
     */
    @Override
    public void getGoodThingResponse(MDGoodsListResponse.MuduDataBean goodsListResponse, int requestType) {
        // Stores the page and SKUs, merges the page into the shown list, asks for prices, and for
        // a push-driven refresh (type 5) removes the product banner when no product is still
        // recommended.
        this.goodsListResponse = goodsListResponse;
        skuList = goodsListResponse.getSkus();
        // Page 1 replaces the list with the server's list object; later pages go through the
        // dialog's load-more states.
        if (pageProNum == 1) {
            mGoodsListResponse = goodsListResponse.getProductList();
        } else {
            try {
                if (goodsListResponse == null || goodsListResponse.getProductList().size() <= 0) {
                    mProListDialog.loadMoreEnd();
                } else {
                    mGoodsListResponse.addAll(goodsListResponse.getProductList());
                    mProListDialog.loadMoreGoods(goodsListResponse.getProductList());
                    if (goodsListResponse.getProductList().size() == 0) {
                        mProListDialog.loadMoreEnd();
                        return;
                    } else {
                        mProListDialog.loadMoreComplete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A price query for the new page, once a location is known; getAddressSuccess covers the
        // case where the location comes later.
        if (locationResponse != null && skuList != null && skuList.size() > 0 && goodsListResponse.getProductList() != null) {
            productPriceImpl.getProductPrice(ParamsUtils.getProductPrice(mRoomId, locationResponse, skuList), mContext, goodsListResponse.getProductList());
        }

        // On a refresh the open dialog is given the new page-1 list; load-more pages were already
        // passed to it above.
        if (mProListDialog != null && pageProNum == 1) {
            mProListDialog.refreshGoods(mGoodsListResponse);
        }
        LogUtils.e("TAG--------------", requestType + "------------");
        // Type 5 comes from push message 5. hasRecommend becomes true only when some product has
        // recommend "1"; for example, three products with "0", "", "0" leave it false, so a
        // visible banner has its timer removed and slides out.
        if (requestType == 5) {
            hasRecommend = false;
            if (mGoodsListResponse != null && mGoodsListResponse.size() > 0) {
                for (GoodsListResponse.DataBean bean : mGoodsListResponse) {
                    if (!TextUtils.isEmpty(bean.getRecommend()) && bean.getRecommend().equals("1")) {
                        hasRecommend = true;
                        break;
                    }
                }
            }
            if (!hasRecommend && mProEnterView != null && mProEnterView.getVisibility() == View.VISIBLE) {
                if (handlerProEnter != null && runnableProEnter != null) {
                    handlerProEnter.removeCallbacks(runnableProEnter);
                }
                dismissProEnter(mProEnterView);
            }
        }
    }

    /**
     * Only a failed load-more is rolled back. Say page 3 fails: pageProNum returns to 2, so the
     * next load-more asks for page 3 again.
     */
    @Override
    public void getGoodThingResponseFail() {
        if (pageProNum != 1) {
            pageProNum = pageProNum - 1;
            mProListDialog.loadMoreFail();
        }
    }

    /**
     * 保存查询价格的接口返回数据
     *
     * @param priceResponseList 商品列表
     */
    @Override
    public void getProductPriceSuccess(List<ProductPriceResponse> priceResponseList) {
        // Matches each price to every product with the same SKU and writes the amount as a string,
        // so a SKU repeated in the list gets the price on each copy. An open dialog is then given
        // the updated list.
        if (priceResponseList != null && priceResponseList.size() > 0 && mGoodsListResponse != null && mGoodsListResponse.size() > 0) {
            for (ProductPriceResponse priceResponse : priceResponseList) {
                for (GoodsListResponse.DataBean goodsBean : mGoodsListResponse) {
                    if (!TextUtils.isEmpty(priceResponse.getProductSku()) && priceResponse.getProductSku().equals(goodsBean.getProductSku())) {
                        goodsBean.setProductMoney("" + priceResponse.getProductMoney());
                    }
                }
            }
        }
        if (mProListDialog != null && mProListDialog.isShowing()) {
            mProListDialog.setPrice(mGoodsListResponse);
        }
    }

    /**
     * Pushes that repeat the same recommendTime are ignored; a new time replaces the key and shows
     * the product banner.
     */
    @Override
    public void getRecommendPro(GoodsListResponse.DataBean dataBean) {
        if (dataBean != null && !recommendTime.equals(dataBean.getRecommendTime())) {
            recommendTime = dataBean.getRecommendTime();
            showScreenPro(dataBean);
        }
    }

    /**
     * Keeps the counts for the follow dialog and defers the view update to a later turn of the
     * calling thread's looper.
     */
    @Override
    public void setLiveNum(final LiveNumResponse response) {
        if (response != null) {
            this.liveNumResponse = response;
            new Handler().post(() -> {
                mMuduActivityView.setOnlineNum(response.getWatch());
                mMuduActivityView.setLikeNum(response.getLike());
            });
        }
    }

    /**
     * Updates the status from each poll and switches the screen between ended and playing.
     */
    @Override
    public void setLiveStatus(LiveInfoStatusResponse response) {

        if (response != null && !TextUtils.isEmpty(response.getStatus())) {
            broadcastStatus = Integer.parseInt(response.getStatus());
        }
        if (response != null) {
            // Statuses 2, 3 and 4 are treated as ended. The first such result shows the disconnect
            // view and sets endFlag; a repeat shows the end view. With no response at all, the end
            // view shows at once.
            if (response.getStatus().equals("2")
                    ||
                    response.getStatus().equals("3")
                    ||
                    response.getStatus().equals("4")

            ) {
                if (mVideoView != null) {
                    // The player is hidden only when no floating window is showing, so a floating
                    // player stays visible.
                    if (!FloatWindowUtils.getInstance().isShow) {
                        mVideoView.setVisibility(View.INVISIBLE);
                    }
                    mVideoView.pause();
                    if (!endFlag) {
                        endFlag = true;
                        initBackground("");
                        mMuduActivityView.showLiveDisconnect();
                    } else {
                        initBackground("");
                        mMuduActivityView.showLiveEnd(true);
                    }
                    LogUtils.i("直播结束：", "---------");
                }
            } else {
                // Any other status means the room is live or playing again. The flag is cleared,
                // the player resumed and shown, and the room background restored in portrait.
                if (endFlag) {
                    endFlag = false;
                }
                if (mVideoView != null) {
                    mVideoView.resume();
                    mVideoView.start();
                    if (mVideoView.isPlaying() || mVideoView.getVisibility() != View.VISIBLE) {
                        mVideoView.setVisibility(View.VISIBLE);
                    }
                }

                if (mMuduActivityView.isLandScape()) {
                    initBackground("");
                } else {
                    initBackground(background);
                }
                mMuduActivityView.hideLiveDisconnect();
            }
        } else {
            if (mVideoView != null) {
                mVideoView.setVisibility(View.INVISIBLE);
            }
            initBackground("");
            mMuduActivityView.showLiveEnd(true);
            LogUtils.i("直播结束：", "---------");
        }
    }

    /**
     * The response is Base64 text that decodes to three comma-separated parts: server, client id
     * and topic. For example, a decoded value with two commas gives three parts and connects; one
     * with one comma is ignored. isMQConnect allows only one connection until unSubscribe or
     * release resets it.
     */
    @Override
    public void setMQttInfo(String response) {
        if (!TextUtils.isEmpty(response)) {
            response = new String(Base64.decode(response.getBytes(), Base64.DEFAULT));
            LogUtils.e(TAG, "" + response);
            if (response.contains(",")) {
                String[] strings = response.split(",");
                if (strings.length == 3 && !isMQConnect) {
                    isMQConnect = true;
                    String URL = strings[0];
                    String CID = strings[1];
                    String TOPIC = strings[2];
                    initMq(URL, CID, TOPIC);
                }
            }
        }
    }

    /**
     * Registers the listener before creating the connection, so the first delivered messages
     * already have a handler. Each message is JSON with a numeric type that selects one refresh or
     * pop-up.
     */
    private void initMq(String URL, String CID, String TOPIC) {
        MQTTUtil.getInstance().setOnMQMessageListener(new OnMQMessageListener() {
            @Override
            public void onMqMsg(String s) {
                if (!TextUtils.isEmpty(s)) {
                    LogUtils.e("MQ返回数据", s);
                    MsgResponse msgResponse = new Gson().fromJson(s, MsgResponse.class);
                    // Messages for which AppUtils.saveMsgUUID returns true are dropped before
                    // dispatch.
                    if (AppUtils.saveMsgUUID(mContext, msgResponse.getType(), msgResponse.getId())) {
                        return;
                    }
                    switch (msgResponse.getType()) {
                        case 1:
                            //红包
                            getRedPacketImpl.getRedPacket(ParamsUtils.getNormalParams(mRoomId), mContext, true);
                            break;
                        case 2:
                            //推荐商品
                            recommendProImpl.getProductRecommend(ParamsUtils.getRecommentParams(mRoomId, locationResponse), mContext);
                            //刷新商品列表
                            pageProNum = 1;
                            mGetGoodsList.getGoodList(ParamsUtils.goodsParams(mRoomId, pageProNum), mContext);
                            break;
                        case 3:
                            //用户入场
                            if (!TextUtils.isEmpty(msgResponse.getMessage())) {
                                intoShowUserEnter("" + msgResponse.getMessage());
                            }
                            break;
                        case 4:
                            //挂件
                            showPendant(msgResponse.getMessage());
                            break;
                        case 5:
                            //刷新商品列表
                            pageProNum = 1;
                            mGetGoodsList.getGoodList(ParamsUtils.goodsParams(mRoomId, pageProNum), mContext, 5);
                            getProductNumImpl.registerStep(ParamsUtils.getNormalParams(mRoomId));
                            break;
                        case 6:
                            //取消红包
                            if (mMuduActivityView != null) {
                                mRedPacketBean = null;
                                mMuduActivityView.cleanRedPacket();
                                cancelRedPacket();
                            }
                            break;
                        case 7:
                            //弹屏
                            if (!TextUtils.isEmpty(msgResponse.getMessage())) {
                                PopScreenPullResponse response = new Gson().fromJson(msgResponse.getMessage(), PopScreenPullResponse.class);
                                if (response != null) {
                                    popScreenPullMq(response);
                                }
                            }
                            break;
                        case 8:
                            // Sign-up message: the message body is sent as the draw sign-up; the
                            // resulting draw arrives later through showLottery.
                            LogUtils.i("抽奖相关", "抽奖报名" + msgResponse.toString());
                            getLotteryImpl.signUpDraw(ParamsUtils.signUpDraw(mRoomId, msgResponse.getMessage()));
                            break;
                        case 9:
                            LogUtils.i("抽奖相关", "抽奖中" + msgResponse.toString());
                            // Draw-running message: the body is used to query the result by its
                            // uuid, and the result also arrives through showLottery.
                            getLotteryImpl.queryResultByUuid(ParamsUtils.signUpDraw(mRoomId, msgResponse.getMessage()));
                            break;
                        case 10:
                            //功能开关变化
                            liveImpl.getRoomSwitchList(mRoomId);
                            if (!TextUtils.isEmpty(msgResponse.getMessage())) {
                                RoomSwitchInfo roomSwitchInfo = new Gson().fromJson(msgResponse.getMessage(), RoomSwitchInfo.class);
                                if (roomSwitchInfo.getType() == 2) {
                                    if (taskListDialog != null) {
                                        taskListDialog.getTodayMissionFinished(mRoomId);
                                    }
                                } else if (roomSwitchInfo.getType() == 3) {
                                    if (hitTaskListDialog != null) {
                                        hitTaskListDialog.userRankStatusList(mRoomId);
                                    }
                                }
                            }

                            break;
                        case 11:
                            //打榜更新
                            liveImpl.getIndustryRank(mIndustryId, mRoomId);
                            break;
                        case 12:
                            //讲解
                            if (msgResponse.getMessage().equals("unExplain")) {
                                if (mProData != null && explainStatus) {
                                    mLottieAnimationView.setVisibility(View.GONE);
                                    mProEnterNameTextView.setText(mProData.getProductName());
                                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mProEnterNameTextView.getLayoutParams();
                                    layoutParams.setMarginStart(0);
                                    mProEnterNameTextView.setLayoutParams(layoutParams);
                                }
                                if (mProListDialog != null) {
                                    mProListDialog.hiddenExplain();
                                }
                            } else {
                                if (mProData != null && explainStatus) {
                                    if (msgResponse.getMessage().equals("" + mProData.getId())) {
                                        mLottieAnimationView.setVisibility(View.VISIBLE);
                                        mLottieAnimationView.setImageAssetsFolder("explain");
                                        mLottieAnimationView.setAnimation("explain_in.json");
                                        mLottieAnimationView.loop(true);
                                        mLottieAnimationView.playAnimation();// * 开始动画
                                        mProEnterNameTextView.setRemandText(mProData.getProductName());
                                    } else {
                                        mLottieAnimationView.setVisibility(View.GONE);
                                        mProEnterNameTextView.setText(mProData.getProductName());
                                    }

                                }
                                if (mProListDialog != null) {
                                    mProListDialog.showExplain(msgResponse.getMessage());
                                }

                            }
                            // The list is reloaded only while on page 1, so a user who has paged
                            // further does not lose the loaded pages.
                            if (pageProNum == 1) {
                                mGetGoodsList.getGoodList(ParamsUtils.goodsParams(mRoomId, pageProNum), mContext);
                            }
                            break;

                        case 13:
                            //直播状态变化
                            getLiveNumImpl.getLiveStatus(ParamsUtils.liveInfoParams(mRoomId), mContext);
                            break;
                        case 14:
                            // The message text is shown as a toast.
                            showError(msgResponse.getMessage());
                            break;

                        default:
                            break;
                    }

                }

            }

            @Override
            public void onConnectionLost() {
                // Shown only in the debug status text revealed by the name-area taps.
                isMqLost = true;
                tvCollectStatus.setText(String.format("%s/房间Id%s", MQStatus.MQ_CONNECTION_LOST.getStatusStr(), mRoomId));
            }

            @Override
            public void statusChange(MQStatus mqStatus, String roomId) {
                tvCollectStatus.setText(String.format("%s/房间Id%s", mqStatus.getStatusStr(), roomId));
            }
        });
        // The connection uses the room id that was current when initMq ran.
        MQTTUtil.getInstance().createMQtt(URL, CID, TOPIC, this, mRoomId);
    }


    /**
     * The count goes to the overlay; the total in the product dialog changes only while it is
     * showing.
     */
    @Override
    public void getProductNum(String num) {
        mMuduActivityView.setProNum(num);
        if (mProListDialog != null && mProListDialog.isShowing()) {
            mProListDialog.setTotalProNum(Integer.parseInt(num));
        }
    }

    /**
     * Holds the packet, closes the product dialog and wires the countdown widget's callbacks. With
     * a non-empty uuid the countdown starts. A pushed packet is reported, hides the icon and
     * queues the pop-up; a fetched one only shows the icon when no pop-up is open.
     */
    @Override
    public void getRedPacket(RedPacketInfo redPacketInfo, boolean isMq) {
        LogUtils.i("网络红包：", redPacketInfo.toString());

        if (mProListDialog != null && mProListDialog.isShowing()) {
            mProListDialog.dismiss();
        }
        mRedPacketBean = redPacketInfo;
        // When the widget reports the packet lost, mRedPacketBean is cleared; it also passes each
        // countdown tick to an open dialog and can close the dialog.
        mMuduActivityView.setOnRedAdvertWidgetAdvertWidgetCallback(new MuDuActivityView.OnRedAdvertWidgetAdvertWidgetCallback() {
            @Override
            public void redPacketLose() {
                mRedPacketBean = null;
            }

            @Override
            public void duration(String endTime, long countTime, String activityId) {
                if (redPacketDialog != null && redPacketDialog.isShowing()) {
                    redPacketDialog.setPacketInfo(endTime, countTime, activityId);
                }
            }

            @Override
            public void dismissRedPacketDialog() {
                cancelRedPacket();
            }
        });
        if (!TextUtils.isEmpty(redPacketInfo.getUuid())) {
            mMuduActivityView.startRedEvent(mRedPacketBean);
            if (isMq) {
                PageTranceUtils.reportedClickDataGio("直播-红包弹窗曝光", "BD10229", PageTranceUtils.getParams(mRoomId, "activity_id", redPacketInfo.getUuid()));
                mMuduActivityView.hideRedIcon();
                intoShowRedPackEnter(redPacketInfo);
            } else if (redPacketDialog == null || !redPacketDialog.isShowing()) {
                mMuduActivityView.showRedIcon();
            }
        }
    }


    /**
     * No active packet: the widget, any dialog and the held packet are all cleared, so open or
     * password actions have nothing to use.
     */
    @Override
    public void noGetRedPacket() {
        mMuduActivityView.destroyRedEvent();
        cancelRedPacket();
        mRedPacketBean = null;
    }

    /**
     * The packet is consumed, so the countdown and the held packet are cleared before the result
     * shows. The industry id comes from mBroadcastDesData, so room info must have loaded first.
     */
    @Override
    public void setOpenResult(RedPacketResultInfo resultInfo) {
        mMuduActivityView.destroyRedEvent();
        mRedPacketBean = null;
        // One dialog object is reused: an existing one gets the new result, and a new one gets the
        // listener.
        if (redPacketDialog == null) {
            redPacketDialog = new RedPacketDialog(this, resultInfo, mRoomId, mBroadcastDesData.getIndustryId(), mMuduActivityView.isLandScape());
            redPacketDialog.setOnRedPacketCallback(new RedPacketsListener());
        } else {
            redPacketDialog.setRedPacketResult(resultInfo, mRoomId, mBroadcastDesData.getIndustryId());
        }
        if (!redPacketDialog.isShowing()) {
            redPacketDialog.showDialogCentre();
        }

    }

    /**
     * Parses a push body with the same envelope as the pendant API. Any code other than 200 yields
     * an empty list, so the overlay is updated with no pendants.
     */
    public void showPendant(String response) {
        ResponseBase<List<PendantResponse>> base = new Gson().fromJson(response,
                new TypeToken<ResponseBase<List<PendantResponse>>>() {
                }.getType());
        List<PendantResponse> pendantResponses = new ArrayList<>();
        if (base.getCode() == 200) {
            pendantResponses = base.getData();
        }
        getPendant(pendantResponses);
    }

    @Override
    public void getPendant(List<PendantResponse> pendantResponses) {
        LogUtils.i("挂件信息：" + pendantResponses.toString());
        mMuduActivityView.showPendant(pendantResponses);
    }

    /**
     * Recording the visit is the step before the push connection: only on success is the push
     * connection info requested, and setMQttInfo then connects.
     */
    @Override
    public void addHistorySuccess(String msg) {
        LogUtils.i("添加记录:" + msg);
        getLiveNumImpl.getMQttInfo(ParamsUtils.pullMsgParams(mRoomId, getSavedDeviceId()), mContext);
    }

    /**
     * A failed token exchange still lets the user watch as a guest, so the visit and the
     * red-packet fetch go ahead.
     */
    @Override
    public void userLoginError() {
        addVisitHistory();

        getRedPacketInfo();
    }

    /**
     * Token exchange succeeded. The service token and the app's current token are stored together
     * in the saved profile, chat login is queued, follow status is queried for a logged-in user,
     * and the task info, visit record and red packet are reloaded.
     */
    @Override
    public void userLoginFinish(MuduLoginResultResponse response) {
        MuDuUserResoponse userRoleInfo = response.getUserRoleInfo();
        // The current app token is saved beside the service token. getResponseData compares the
        // two on the next open to skip the exchange when the app token is unchanged.
        userRoleInfo.setAccessToken(response.getTokenInfo().getAccessToken() + "");
        userRoleInfo.setUhomeTokne(AuthHelper.getAccessToken() + "");

        muduVideoHandler.sendEmptyMessage(HandlerWhatCommentLogin);
        if (AuthHelper.isLogin()) {
            liveImpl.queryNoticeStatus(mIndustryId);
        }
        MuDuUserManger.saveToLocal(userRoleInfo, mContext);
        LogUtils.i("对换后的token：" + MuDuUserManger.getUserResponseToken());


        getTaskInfo();
        addVisitHistory();
        getRedPacketInfo();
    }

    /**
     * Results are queued and the product dialog is closed. Only while resumed is the queue head
     * shown at once; otherwise onResume shows it later.
     */
    @Override
    public void showLottery(LotteryMuduResponse lotteryMuduResponse) {
        if (mProListDialog != null && mProListDialog.isShowing()) {
            mProListDialog.dismiss();
        }
        signMsgLotteryList.add(lotteryMuduResponse);
        LogUtils.i("抽奖相关", "showLotteryMq" + signMsgLotteryList.size());
        if (isResume) {
            LogUtils.i("抽奖相关", "showLotteryMq");

            if (signMsgLotteryList.size() > 0) {
                lotteryMq(signMsgLotteryList.get(0));
            }
        }
    }

    /**
     * Shows one lottery result. An open red-packet dialog is closed first, and if it was unopened
     * and a packet is still held, the red icon returns. A new lottery dialog opens only when none
     * of the four lottery dialogs exists, so one lottery flow runs at a time; the others wait in
     * the queue.
     */
    public void lotteryMq(LotteryMuduResponse lotteryMuduResponse) {
        if (redPacketDialog != null && redPacketDialog.isShowing()) {
            if (redPacketDialog.isOpen()) {
                if (mMuduActivityView != null) {
                    mMuduActivityView.hideLiveEnd();
                }
            } else {
                if (mRedPacketBean != null) {
                    mMuduActivityView.showRedIcon();
                }
            }
            cancelRedPacket();
        }
        if (lotteryDialog == null && lotteryLoginDialog == null
                && lotteryWinDialog == null && lotteryNoWinDialog == null) {
            lotteryDialog = new LotteryDialog(MuDuLiveActivity.this);
            lotteryDialog.setParam(lotteryMuduResponse);
            lotteryDialog.setOnClickLoginListener(new LotteryDialog.OnClickLoginListener() {
                @Override
                public void toLotteryWin() {
                    lotteryWinDialog(lotteryMuduResponse);
                }

                @Override
                public void toLotteryNoWin() {
                    lotteryNoWinDialog(lotteryMuduResponse);
                }

                @Override
                public void toLotteryLogin() {
                    lotteryLogin(lotteryMuduResponse);
                }
            });
            // Clearing the reference on dismiss is what lets the next queued result open.
            lotteryDialog.setOnDismissListener(dialog -> {
                lotteryDialog = null;
            });
            LogUtils.d("红包相关", "红包相关---mIsShowLotteryResultDialog");
            lotteryDialog.showDialogCentre();
        }
    }

    /**
     * Single instance. Choosing to log in sets toLoginLottery and opens the login. Dismissing
     * removes this result from the queue and shows the next, if any.
     */
    private void lotteryLogin(LotteryMuduResponse lotteryMuduResponse) {
        if (lotteryLoginDialog != null) {
            return;
        }
        lotteryLoginDialog = new LotteryLoginDialog(MuDuLiveActivity.this, mMuduActivityView.isLandScape());
        lotteryLoginDialog.setOnLotteryLoginListener(new LotteryLoginDialog.OnLotteryLoginListener() {
            @Override
            public void toLotteryLogin() {
                toLoginLottery = true;
                lotteryLoginDialog = null;
                goToLogin();
            }

            @Override
            public void removeLottery() {
                if (lotteryMuduResponse != null) {
                    signMsgLotteryList.remove(lotteryMuduResponse);

                }
                lotteryLoginDialog = null;
                if (signMsgLotteryList.size() > 0) {
                    lotteryMq(signMsgLotteryList.get(0));
                }
            }
        });
        if (!isFinishing()) {
            lotteryLoginDialog.showDialogCentre();
        }
    }

    /**
     * Single instance. removeLottery takes this result out of the queue and frees the slot;
     * nextLottery shows the new head. Opening the prize page sets the jump flag, so onResume
     * scrolls the chat down on return.
     */
    private void lotteryWinDialog(LotteryMuduResponse lotteryMuduResponse) {
        if (lotteryWinDialog != null) {
            return;
        }
        lotteryWinDialog = new LotteryWinDialog(MuDuLiveActivity.this, mMuduActivityView.isLandScape());
        lotteryWinDialog.setParam(lotteryMuduResponse);
        lotteryWinDialog.setOnLotteryListener(new OnLotteryListener() {
            @Override
            public void removeLottery() {
                if (lotteryMuduResponse != null) {
                    signMsgLotteryList.remove(lotteryMuduResponse);
                }
                lotteryWinDialog = null;
            }

            @Override
            public void nextLottery() {
                if (signMsgLotteryList.size() > 0) {
                    lotteryMq(signMsgLotteryList.get(0));
                }
            }

            @Override
            public void goToLotteryCenter() {

                mMuduActivityView.setJumpPage(true);
                AuthHelper.gotoPro("https://prize.example/cn/distcord/prize?resource=uhome&container_type=3&needAuthLogin=1&status=4");
            }
        });
        if (!isFinishing()) {
            lotteryWinDialog.showDialogCentre();
        }
    }

    /**
     * Same flow as the win dialog. This one is also used after a lottery login with a null result,
     * in which case removeLottery removes nothing.
     */
    private void lotteryNoWinDialog(LotteryMuduResponse lotteryMuduResponse) {
        if (lotteryNoWinDialog != null) {
            return;
        }
        lotteryNoWinDialog = new LotteryNoWinDialog(MuDuLiveActivity.this, mMuduActivityView.isLandScape());
        lotteryNoWinDialog.setOnLotteryListener(new OnLotteryListener() {
            @Override
            public void removeLottery() {
                if (lotteryMuduResponse != null) {
                    signMsgLotteryList.remove(lotteryMuduResponse);
                }
                lotteryNoWinDialog = null;
            }

            @Override
            public void nextLottery() {
                if (signMsgLotteryList.size() > 0) {
                    lotteryMq(signMsgLotteryList.get(0));
                }
            }

            @Override
            public void goToLotteryCenter() {
                AuthHelper.gotoPro("https://prize.example/cn/distcord/prize?resource=uhome&container_type=3&needAuthLogin=1&status=4");
                mMuduActivityView.setJumpPage(true);
            }
        });
        // Guarded by isDestroyed here, where the other lottery dialogs check isFinishing.
        if (!isDestroyed()) {
            lotteryNoWinDialog.showDialogCentre();
        }
    }

    /**
     * Builds a new dialog for each push after closing the product dialog.
     */
    private void popScreenPullMq(PopScreenPullResponse response) {
        if (mProListDialog != null && mProListDialog.isShowing()) {
            mProListDialog.dismiss();
        }
        popScreenPullDialog = new PopScreenPullDialog(this);
        popScreenPullDialog.setResponse(response);
        popScreenPullDialog.setOnGoToClickListener(() -> {
            // A guest goes to login unless the link asks the target page to handle login itself
            // (needAuthLogin=1). Otherwise a non-empty link is opened, and a link with show_live=1
            // registers the floating-player return path.
            if (!AuthHelper.isLogin() && !(response.getHrefLink() != null && response.getHrefLink().contains("needAuthLogin=1"))) {
                toLogin();
            } else if (!TextUtils.isEmpty(response.getHrefLink())) {
                popScreenPullDialog.dismiss();
                mMuduActivityView.setJumpPage(true);
                // The target page will log the user in, so isLoginFailed is set and onResume
                // redoes the token exchange on return.
                if (!AuthHelper.isLogin()) {
                    toLoginResume();
                }
                AuthHelper.gotoPro(AppUtils.getShowLiveUrl(response.getHrefLink()));
                if (response.getHrefLink().contains("show_live=1")) {
                    setPause();
                }
            }
        });
        popScreenPullDialog.show();
    }


    @Override
    public void setRoomSwitchList(List<LiveFunctionResponse> data) {
        mMuduActivityView.setFunctionStatus(data);
    }

    @Override
    public void setIndustryRank(IndustryRankResponse response) {
        mMuduActivityView.setIndustryRankResponse(response);
    }


    @Override
    public void uploadLookLiverTaskSuccess(String msg) {
        showCusMsg(msg);
    }

    @Override
    public void rankTaskSuccess(String msg) {
        showCusMsg(msg);
    }


    /**
     * The follow button is re-enabled only after a click-started request; a status query leaves it
     * as it is. isCare decides whether the follow task uploads directly.
     */
    @Override
    public void noticeSuccess(boolean isCare, boolean isClick) {
        if (isClick) {
            mMuduActivityView.changeNoticeClickable(true);
        }
        this.isCare = isCare;
        mMuduActivityView.setCareStatus(isCare, isClick);

    }

    @Override
    public void noticeError() {
        if (mMuduActivityView != null) {
            mMuduActivityView.changeNoticeClickable(true);
        }
    }

    /**
     * Reports ranking task type 2 only when the ranking feature is on and the room is not a
     * recording.
     */
    @Override
    public void registerStepSuccess() {
        if (mMuduActivityView.isOpenHitRank()
                && broadcastStatus != LiveStatus.STATUS_PLAYBACK.getStatus()) {
            liveImpl.rankTask(mRoomId, mIndustryId, 2);
        }
    }

    private String getSavedDeviceId() {
        return MuDuUserManger.getDeviceId(this);
    }

    /**
     * The visit carries coordinates, location, ids and the display name; the guest placeholder
     * name is sent as an empty string.
     */
    private void addVisitHistory() {
        addHistoryImpl.addHistory(ParamsUtils.addHistoryParams(mRoomId, latitude, longitude, MuDuUserManger.getUserResponseId(), getSavedDeviceId(), locationResponse, getUserName().equals("游客") ? "" : getUserName(), mContext));
    }

    private void getRedPacketInfo() {
        muduVideoHandler.sendEmptyMessage(HandlerWhatRedPacket);
    }

    /**
     * Clears per-room data, refreshes the token, requests room info and starts location. Then it
     * chooses a login path: reuse the saved tokens, run a new exchange, or clear them for a guest.
     * The chat login, visit record and red-packet fetch run on each path, either now or after the
     * exchange.
     */
    private void getResponseData() {
        onNewIntentClearData();

        refreshToken();
        mBroadcastDes.getLiveInfoByMuDu(ParamsUtils.liveInfoParams(mRoomId), mContext);
        try {
            locationUtils = LocationUtils.getInstance(this);
            locationUtils.initLocation(this, this);
            checkLocationPermission();
        } catch (Exception e) {
            LogUtils.i(TAG, e.toString());
        }

        // The saved exchange is reused only when its stored app token equals the current one and a
        // service token exists. Otherwise the saved tokens are blanked before a new exchange, so a
        // stale service token is not used meanwhile.
        if (AuthHelper.isLogin()) {
            LogUtils.i("U+Token:" + AuthHelper.getAccessToken() + "----MuDuUHomeToken：" + MuDuUserManger.getUHomeToken());
            //如果有登录信息则判断是否是对换后相同的U+token
            if (MuDuUserManger.getUHomeToken().equals(AuthHelper.getAccessToken()) && !TextUtils.isEmpty(MuDuUserManger.getUserResponseToken())) {
                LogUtils.i("用户信息", "用户登录了---" + getUserName());
                muduVideoHandler.sendEmptyMessage(HandlerWhatCommentLogin);

                getTaskInfo();
                addVisitHistory();
                getRedPacketInfo();
            } else {
                MuDuUserResoponse getLocalInfo = MuDuUserManger.getFromLocal(mContext);
                if (getLocalInfo != null) {
                    getLocalInfo.setAccessToken("");
                    getLocalInfo.setUhomeTokne("");
                    MuDuUserManger.saveToLocal(getLocalInfo, mContext);
                }
                getToken.userLogin(ParamsUtils.getToken(AuthHelper.getAccessToken()), mContext);

            }
        } else {
            LogUtils.i("U+Token:" + AuthHelper.getAccessToken());
            //清除用户缓存
            MuDuUserManger.clearLocalInfo(mContext);
            // Guests skip the exchange, so the visit record, and through it the push connection,
            // start at once.
            addVisitHistory();
            getRedPacketInfo();
        }
    }

    /**
     * Resets per-room state, so a room opened through onNewIntent does not see the previous room's
     * products, lotteries, dialogs or recommendation key.
     */
    private void onNewIntentClearData() {
        pageProNum = 1;
        discountListDialog = null;
        skuList = new ArrayList<>();
        signMsgLotteryList = new ArrayList<>();
        goodsListResponse = null;
        mGoodsListResponse = new ArrayList<>();
        mProListDialog = null;
        recommendTime = "";
        if (mMuduActivityView != null) {
            mMuduActivityView.cleanChatImg();
        }
    }

    /**
     * Removes the previous room's red packet, product count, pendants, pop-up screen and product
     * banner.
     */
    private void onNewIntentClearView() {
        if (mMuduActivityView != null) {
            mMuduActivityView.destroyRedEvent();
            cancelRedPacket();
            mMuduActivityView.setProNum("");
            mMuduActivityView.hiddenPendant();
        }
        if (popScreenPullDialog != null && popScreenPullDialog.isShowing()) {
            popScreenPullDialog.dismiss();
        }
        if (mProEnterView != null && mProEnterView.getVisibility() == View.VISIBLE) {
            dismissProEnter(mProEnterView);
        }
    }

    /**
     * Applies room info: background, ids, chat, layout by room type, and playback by status. It
     * then fans out requests for products, online count, product count, pendants and tasks, starts
     * the 3 s status poll, and reports the room view when the id is real. Each call starts a new
     * poll loop; onNewIntent runs unSubscribe first, which removes the old one.
     */
    private void initData(LiveInfoResponse mBroadcastDesData) {
        if (mBroadcastDesData == null) {
            return;
        }
        background = mBroadcastDesData.getBackgroundPicture();

        initBackground(background);
        this.mBroadcastDesData = mBroadcastDesData;
        mRoomId = mBroadcastDesData.getRoomId();
        LogUtils.i("房间号：", mRoomId + "---");
        String channelId = mBroadcastDesData.getChannelId();
        mIndustryId = "" + mBroadcastDesData.getIndustryId();
        // Chat starts only when the room has a channel id.
        if (!TextUtils.isEmpty(channelId)) {
            initCommentMsg(Integer.parseInt(channelId), mBroadcastDesData.getActivityId());
        }
        broadcastStatus = Integer.parseInt(mBroadcastDesData.getStatus());
        //设置视图屏幕方向，1为竖屏、2为横屏
        screenType = mBroadcastDesData.getType();
        // A portrait room (1) places the player from the screen size. A landscape room (2) centres
        // a full-width player with aspect ratio mode 1.
        switch (screenType) {
            case 1:
                setVideoPlayMarginTop((int) mContext.getResources().getDimension(R.dimen.sale_margin_45));
                break;
            case 2:
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                if (mVideoView != null) {
                    mVideoView.setLayoutParams(params);
                    mVideoView.setAspectRatio(1);
                }
                break;
        }
        if (mMuduActivityView != null) {
            mMuduActivityView.setBarrageViewPortritMargin();
        }
        mMuduActivityView.setData(mBroadcastDesData);
        // For a live room, the HLS address from the room info is kept as a fallback, and
        // requestPlayAddress may replace it before starting.
        if (broadcastStatus == LiveStatus.STATUS_LIVING.getStatus()) {
            mMuduActivityView.hideLiveEnd();
            msUri = mBroadcastDesData.getHlsPlayAddr();
            requestPlayAddress(channelId);
        } else if (broadcastStatus == LiveStatus.STATUS_PREDICTION.getStatus()) {
            // A preview has nothing to play, so the loading dialog is closed and the player
            // hidden.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            mMuduActivityView.showPauseView();
            mMuduActivityView.hideLiveEnd();
            if (mVideoView != null) {
                mVideoView.setVisibility(View.GONE);
            }
        } else if (broadcastStatus == LiveStatus.STATUS_PLAYBACK.getStatus()) {
            // A recording plays its playback URL through the start-playing message.
            msUri = mBroadcastDesData.getPlaybackUrl();
            mMuduActivityView.hideLiveEnd();
            muduVideoHandler.sendEmptyMessage(HandlerWhatStartPlaying);
        } else if (broadcastStatus == LiveStatus.STATUS_OVER.getStatus()) {
            // An ended room shows the end view on the default background.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            if (mVideoView != null) {
                mVideoView.setVisibility(View.GONE);
            }
            mMuduActivityView.showLiveEnd(true);
            initBackground("");
        }


        //获取商品列表
        mGetGoodsList.getGoodList(ParamsUtils.goodsParams(mRoomId, pageProNum), mContext);


        //返回初始在线人数
        getLiveNumImpl.registerStep(ParamsUtils.liveInfoParams(mRoomId), mContext);
        //获取商品数量
        getProductNumImpl.registerStep(ParamsUtils.getNormalParams(mRoomId));
        //获取挂件

        getPendantImpl.registerStep(ParamsUtils.getNormalParams(mRoomId), mContext);


        //获取打榜（榜单）信息
        getTaskInfo();
        //轮询获取直播间状态
        getPollData();
        //数据统计
        if (!TextUtils.isEmpty(mRoomId) && !mRoomId.equals("null")) {
            // Exposure reports run only with a real room id, not empty or the text "null".
            HashMap<String, String> param = new HashMap<>();
            param.put("livestudio_id", mRoomId);//直播id
            param.put("content_title", mBroadcastDesData.getTitle());//直播标题
            PageTranceUtils.reportedExposureData("直播-进入直播间", "9067", param);
            //GIO
            PageTranceUtils.reportedClickDataGio("直播-直播间曝光", "BD10211", PageTranceUtils.getParamsWithStatus(mRoomId, String.valueOf(broadcastStatus)));
        }

    }

    /**
     * 刷新token
     */
    private void refreshToken() {
        // Refreshes the service token only for a logged-in user with a non-empty app token.
        if (AuthHelper.isLogin()) {
            if (!TextUtils.isEmpty(AuthHelper.getAccessToken())) {
                getToken.refreshToken(ParamsUtils.getToken(AuthHelper.getAccessToken()), mContext);
            }
        }
    }

    /**
     * 背景图 没有背景图时横屏设置成黑底
     */
    final void initBackground(String backgroundPic) {

        // The size is re-read on every call while the cached width is still 0, for example before
        // the first layout.
        if (imageViewWidth == 0) {
            imageViewWidth = fyMuduContain.getWidth();
            imageViewHeight = fyMuduContain.getHeight();
        }
        // Scales the image to the container width and crops the middle when it is too tall.
        // Example: container 1080x1920, image 750x1624. Scale is 1.44, scaled height 2338 (over
        // 1920), yOffset (2338-1920)/1.44 = 290. Rows 145 to 1479 of the source (1334 rows) are
        // taken and scaled to about 1080x1921.
        if (!TextUtils.isEmpty(backgroundPic)) {
            // Loaded with the application context, so the request is not tied to this activity's
            // lifecycle.
            Glide.with(getApplicationContext()).asBitmap().load(backgroundPic).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    int width = resource.getWidth();
                    int height = resource.getHeight();
                    int newWidth = imageViewWidth;
                    float scale = ((float) newWidth) / width;
                    float newHeight = height * scale;
                    int newHeightInt = (int) newHeight;

                    // 如果缩放后的高度超出 ImageView 的高度，进行裁切
                    if (newHeightInt > imageViewHeight) {
                        Matrix matrix = new Matrix();
                        matrix.postScale(scale, scale);

                        // The excess height is converted back to source pixels, so half is cut
                        // from the top and half from the bottom.
                        int yOffset = (int) ((newHeightInt - imageViewHeight) / scale); // 裁切的 Y 坐标偏移量
                        Bitmap cropBitmap = Bitmap.createBitmap(resource, 0, yOffset / 2, width, height - yOffset, matrix, true); // 截取图片中间部分
                        fyMuduContain.setBackground(new BitmapDrawable(getResources(), cropBitmap));
                    } else {
                        fyMuduContain.setBackground(new BitmapDrawable(getResources(), resource));
                    }
                }
            });
        } else if (mMuduActivityView.isLandScape()) {
            // With no picture, landscape uses a black background and portrait uses the bundled
            // default drawable.
            fyMuduContain.setBackgroundColor(Color.BLACK);
        } else {
            fyMuduContain.setBackgroundResource(R.drawable.ic_live_bg);
        }
    }

    /**
     * Needs both the room id and the industry id, so it does nothing until room info has set them.
     * The follow status is asked for only for a logged-in user.
     */
    private void getTaskInfo() {
        if (!TextUtils.isEmpty(mRoomId) && !TextUtils.isEmpty(mIndustryId)) {
            liveImpl.getRoomSwitchList(mRoomId);
            liveImpl.getIndustryRank(mIndustryId, mRoomId);

            if (AuthHelper.isLogin()) {
                liveImpl.queryNoticeStatus(mIndustryId);
            }
        }
    }


    /**
     * Without a page URL, or with the local index page, values come from intent extras (screenType
     * defaults to 1). Otherwise they come from the URL's query. A bad number there leaves
     * screenType or openShopping unchanged. recordId and broadcastUrl are only logged.
     */
    private void getIntentParams(Intent intent) {
        // 获取H5传递的参数。 直播id和视频地址
        String data = VdnHelper.getPageOriginUrl(intent);
        String recordId;
        String broadcastUrl;
        if (TextUtils.isEmpty(data) || "http://localhost/index.html".equals(data)) {
            mRoomId = intent.getStringExtra("broadcastId");
            //视频id
            recordId = intent.getStringExtra("recordId");
            //视频地址
            broadcastUrl = intent.getStringExtra("broadcastUrl");
            broadcastStatus = intent.getIntExtra("broadcastStatus", -1);
            //是否支持商品库购买
            openShopping = intent.getIntExtra("openShoping", 0);
            //直播间类型Type，1为竖屏、2为横屏
            screenType = intent.getIntExtra("screenType", 1);
        } else {
            Uri uri = Uri.parse(data);
            LogUtils.i("收到参数：" + data);
            mRoomId = uri.getQueryParameter("roomId");
            broadcastUrl = uri.getQueryParameter("broadcastUrl");
            recordId = uri.getQueryParameter("recordId");
            String screenTypeStr = uri.getQueryParameter("screenType");
            // openShopping is parsed before screenType, so a bad screenType still keeps a good
            // openShopping.
            try {
//                直播间类型Type，1为竖屏、2为横屏
                if (!TextUtils.isEmpty(uri.getQueryParameter("openShopping"))) {
                    openShopping = Integer.parseInt(uri.getQueryParameter("openShopping"));
                }
                screenType = Integer.parseInt(screenTypeStr);
            } catch (Exception e) {

            }

        }
        LogUtils.i("接收到参数：", "mRoomId=" + mRoomId + "--broadcastUrl=" + broadcastUrl + "--recordId=" + recordId + "--openShoping=" + openShopping + "---broadcastStatus=" + broadcastStatus + "---screenType=" + screenType);
    }

    /**
     * 设置视频间距边距
     */
    private void setVideoPlayMarginTop(int topMargin) {
        // In portrait with a known screen height, the player is sized 16:9 and its centre is
        // placed at 38.2% of the screen height. On notch screens the status bar height plus 19 dp
        // is added. Otherwise the given margin goes through dip2px.
        if (mVideoView != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int screenHeight = DeviceUtils.getScreenHeight(this);
            if (screenHeight > 0 && !mMuduActivityView.isLandScape()) {
                double propotion = 0.382;//黄金比例
                int widthHeight = 16;
                int widthWidth = 9;
                int videoWidth = DeviceUtils.getScreenWidth(mContext);
                // Integer arithmetic before widening. Example: width 1080 gives 9720/16 = 607.
                // With screen height 2340 the margin is 2340*0.382 - 303.5, about 590 px before
                // any notch offset.
                double videoHeight = videoWidth * widthWidth / widthHeight;


                params.topMargin = (int) ((screenHeight * propotion) - (videoHeight / 2)) + (PhoneStatusUtils.hasNotchScreen(this) ? StatusBarUtil.getStatusBarHeight(mContext) + BaseUtil.dip2px(mContext, 19) : 0);
                params.height = (int) videoHeight;
                params.addRule(RelativeLayout.LEFT_OF);
                mVideoView.setLayoutParams(params);
            } else {
                params.topMargin = BaseUtil.dip2px(this, topMargin);
                params.addRule(RelativeLayout.LEFT_OF);
                mVideoView.setLayoutParams(params);
            }

        } else {
            LogUtils.e("MuDuLiveActivity：", "mVideoView is null---播放器异常");
        }
    }

    private void initPlayView() {

        //浮窗存在时将播放器恢复到页面
        if (FloatWindowUtils.getInstance().isShow) {
            // If a floating window holds the player, it is moved back into the page before the
            // view is looked up again.
            resetVideoView();
        }
        mVideoView = findViewById(R.id.video_view);
        mVideoView.setBackgroundColor(getResources().getColor(R.color.sale_tran));
        // 设置播放错误和信息的监听
        mVideoView.setOnErrorListener(this);
        // Errors and info events come back to onError and onInfo in this activity.
        mVideoView.setOnInfoListener(this);
        //透明背景渲染实现
        mVideoView.setTranslucent(true, filePath);
        // Once the stream is ready: show the player if it is already playing, close the loading
        // dialog, keep the first media player, reset the retry count, and start progress for
        // recordings. A portrait room sizes the full-screen image from the video height, and a
        // pending openShopping opens the product dialog once.
        mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                if (mVideoView != null) {
                    if (mp != null && mp.isPlaying()) {
                        mVideoView.setVisibility(View.VISIBLE);
                        isShowScreen = true;
                    }

                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                //获取播放器变量
                if (mMediaPlayer == null) {
                    // Kept only when none is held yet; start() and the network listener otherwise
                    // take it from the view.
                    mMediaPlayer = mp;
                }
                // Each successful prepare allows five new reconnect attempts in onError.
                viewLinkCount = 0;
                if (broadcastStatus == LiveStatus.STATUS_PLAYBACK.getStatus()) {
                    ivVodPlay.setBackgroundResource(R.drawable.sale_svg_iv_playing);
                    handlePosition();
                }
                //判断是否需要全屏显示
                if (screenType == 1) {
                    if (mMuduActivityView != null) {
                        mMuduActivityView.changeScreenImg(mMediaPlayer.getVideoHeight());
                    }
                }
                if (openShopping == 1) {
                    openShopping = 0;
                    if (mGoodsListResponse != null) {
                        showProList(mGoodsListResponse);
                    }

                }
            }
        });
    }

    // 初始化聊天系统
    private void initCommentMsg(int channelID, String activityId) {

        // A new chat client for the room's activity id. Login is queued through the handler and
        // the subscription opens at once; the channel id argument is not used.
        commenter = new Commenter(activityId);
        muduVideoHandler.sendEmptyMessage(HandlerWhatCommentLogin);
        commentCollection();
    }

    /**
     * Reconnect attempts since the last prepare; onError stops retrying at 5.
     */
    int viewLinkCount;

    /**
     * 获取用户名字
     *
     * @return 用户名
     */
    private String getUserName() {
        // Name order: nickname, masked mobile, username, email, then the saved service name when
        // the app has no user, and finally the guest placeholder. The mask keeps the first 3 and
        // last 4 characters, so 13812345678 becomes 138****5678.
        if (AuthHelper.getUser() != null) {
            if (!TextUtils.isEmpty(AuthHelper.getUser().getNickname())) {
                return AuthHelper.getUser().getNickname();
            }
            if (!TextUtils.isEmpty(AuthHelper.getUser().getMobile())) {
                return AuthHelper.getUser().getMobile().replaceAll("(\\w{3})\\w*(\\w{4})", "$1****$2");
            }
            if (!TextUtils.isEmpty(AuthHelper.getUser().getUsername())) {
                return AuthHelper.getUser().getUsername();
            }
            if (!TextUtils.isEmpty(AuthHelper.getUser().getEmail())) {
                return AuthHelper.getUser().getEmail();
            }
        } else if (!TextUtils.isEmpty(MuDuUserManger.getUserResponseName())) {
            return MuDuUserManger.getUserResponseName();
        }
        return "游客";
    }

    /**
     * 登录输入用户信息，成功后会回调login监听接口，该方法为异步方法，不阻塞当前线程。只需实现其抽象接口即可
     */
    private void commentLogin() {
        // Logs in to chat with the display name and a fixed avatar URL. On success it stores the
        // user's hash id for ban matching. Each failure queues another attempt through the
        // handler.
        String name = getUserName();
        LogUtils.i("用户信息", "登录中---" + getUserName());
        if (commenter != null && !TextUtils.isEmpty(name)) {
            commenter.login(name, "http://ixtavik.tv/assets/img/icon.png", new Commenter.Callback() {
                @Override
                public void onSuccess(String result) {

                    commonLoginReturnCount = 0;
                    // The activity may be destroyed or the client closed by the time the callback
                    // arrives, so nothing is stored then.
                    if (commenter == null || isDestroyed()) {
                        return;
                    }
                    String user;
                    if (commenter.getUserInfo() != null) {
                        user = commenter.getUserInfo().toString();
                    } else {
                        user = "";
                    }
                    LogUtils.i("用户信息", "登录成功了---" + getUserName() + "/" + user);
                    // The user info is parsed as JSON; only a non-empty hash_id replaces
                    // commentUserId.
                    if (!TextUtils.isEmpty(user)) {
                        CommenterUserResponse userResponse = new Gson().fromJson(user, CommenterUserResponse.class);
                        if (userResponse != null && !TextUtils.isEmpty(userResponse.getHash_id())) {
                            MuDuLiveActivity.this.commentUserId = userResponse.getHash_id();
                        }
                    }
                }

                @Override
                public void onError(Exception e) {
                    //失败后重试登录，最多重试若干次
                    if (commonLoginReturnCount <= 10) {
                        // The counter is checked before it is raised, so values 0 through 10 pass:
                        // at most 11 retries, until a success or release() resets it.
                        LogUtils.i("用户信息", "第几次登录" + commonLoginReturnCount);
                        commonLoginReturnCount++;
                        muduVideoHandler.sendEmptyMessage(HandlerWhatCommentLogin);
                    }
                }
            });
        }
    }

    private void commentCollection() {
        // Tracks connection state and reconnects after a close while the network is up. Incoming
        // messages are parsed as JSON, then handled on the UI thread by type.
        commenter.subscribe((status, error) -> {
            if (status == Commenter.ConnectCode_Success) {
                LogUtils.i("Commenter", "Success连接成功");
                imConnectStatus = true;

            } else if (status == Commenter.ConnectCode_Error) {
                LogUtils.i("Commenter", "Error链接失败：" + error);

                imConnectStatus = false;
            } else if (status == Commenter.ConnectCode_Close) {
                imConnectStatus = false;
                LogUtils.i("Commenter", "Close链接关闭：" + error);
                // Reconnects only after a close, not after an error, and only while the activity
                // lives and a network exists.
                if (!isDestroyed() && NetUtil.getNetWorkState(mContext) != NetUtil.NETWORK_NONE) {
                    reconnectComment();
                }
            }
        }, (msg, type, extra) -> {

            LogUtils.i("收到评论：", "type:" + type + "---msg:" + msg);

            // Empty messages are dropped before parsing.
            if (TextUtils.isEmpty(msg)) {

                return;
            }
            ResponseImMessageInfo info = new Gson().fromJson(msg, ResponseImMessageInfo.class);
            runOnUiThread(() -> {
                switch (type) {
                    case "comment":
                        // Only priority-10 comments are shown; names that look like phone numbers
                        // get the same 3+4 mask as getUserName.
                        if (info.getPriority() == 10) {
                            commentUserId.equals(info.getUser_id());
                            mMuduActivityView.showImMsg(AppUtils.isPhoneNum(info.getUsername()) ? info.getUsername().replaceAll("(\\w{3})\\w*(\\w{4})", "$1****$2") : info.getUsername(), info.getMessage(), info.getDateline());
                        }


                        break;
                    case "ban":
                        // Ban and unban change the input box only when they target this user's
                        // chat id.
                        if (commentUserId.equals(info.getUser_id())) {
                            mMuduActivityView.bannedComment();
                        }
                        break;
                    case "remban":
                        if (commentUserId.equals(info.getUser_id())) {
                            mMuduActivityView.useCommented();
                        }
                        break;
                    // Deletes are matched by name, text and time, as passed to the overlay.
                    case "delete":
                        if (mMuduActivityView != null) {
                            mMuduActivityView.deleteImMsg(info.getUsername(), info.getMessage(), info.getDateline());
                        }
                        break;
                    default:
                        break;

                }
            });
        });
    }

    /**
     * Runs on the chat library's callback thread. Any exception from reconnect is caught and
     * logged, so a failed reconnect does not end the subscription callback.
     */
    final void reconnectComment() {
        //断线重连
        try {

            if (commenter != null) {
                commenter.reconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i(e.toString());
        }
    }

    /**
     * 判断是否未登录
     *
     * @return
     */
    private boolean isNoLogin() {

        // Starts the login flow as a side effect, so callers only need to return when this is
        // true.
        if (!AuthHelper.isLogin()) {
            goToLogin();
        }

        return !AuthHelper.isLogin();
    }

    /**
     * Runs once after a login begun from the lottery: it clears the flag and opens the no-win
     * dialog for the queue head, or with null when the queue is empty.
     */
    private void showLoginSuccessLotteryDialog() {
        if (toLoginLottery) {
            toLoginLottery = false;
            if (signMsgLotteryList != null && signMsgLotteryList.size() > 0) {
                lotteryNoWinDialog(signMsgLotteryList.get(0));
            } else {
                lotteryNoWinDialog(null);
            }
        }
    }

    /**
     * After the login check, a present token clears the saved profile and runs a new exchange. It
     * then resumes the lottery flow and refreshes an open coupon list. A missing token sets
     * isLoginFailed so onResume retries.
     */
    public void goToLogin() {
        AuthHelper.checkLogin(result -> {
           String token = AuthHelper.getAccessToken();
            if (!TextUtils.isEmpty(token)) {
                MuDuUserManger.clearLocalInfo(mContext);
                getToken.userLogin(ParamsUtils.getToken(token), mContext);
                showLoginSuccessLotteryDialog();
                if (discountListDialog != null) {
                    discountListDialog.refreshDiscountList();
                }
            } else {
                isLoginFailed = true;
                LogUtils.e("登录失败");
            }
        });
    }

    /**
     * On Android M and later, playback waits for both storage write and coarse location. If either
     * is missing, both are requested with code 200 and onRequestPermissionsResult calls start()
     * when storage is granted.
     */
    private void startToPlay() {
        LogUtils.i  (TAG, "start play.");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean permissionCamera = ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            boolean permissionIn = ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (!permissionCamera || !permissionIn) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION}, 200);
            } else {
                if (mVideoView != null) {
                    try {
                        start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        } else {
            if (mVideoView != null) {
                start();
            }
        }
    }

    /**
     * Loads msUri into the player with looping off and starts it; the player is visible only if it
     * was already playing. An empty address shows an error and nothing is loaded.
     */
    private void start() {
        if (mVideoView != null) {
            mVideoView.resume();

            // The player stays invisible until it plays; onPrepared makes it visible.
            if (mVideoView.isPlaying()) {
                mVideoView.setVisibility(View.VISIBLE);
            } else {
                mVideoView.setVisibility(View.INVISIBLE);
            }
            if (TextUtils.isEmpty(msUri)) {
                showError("播放地址异常");
                return;
            }
            mVideoView.setVideoPath(msUri);
            // The media player is taken again after each new path, so later calls act on the
            // current one.
            mMediaPlayer = mVideoView.getMediaPlayer();
            if (mMediaPlayer != null) {
                mMediaPlayer.setLooping(false);
            }
            mVideoView.start();
        }
    }

    // 结束播放
    private void stop() {
        // Stops playback, releases the player and stops background play; exceptions are only
        // logged.
        try {
            LogUtils.i(TAG, "AudioRender: stop play");
            if (mVideoView != null) {
                mVideoView.stopPlayback();
                mVideoView.release(true);
                mVideoView.stopBackgroundPlay();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by back navigation and onDestroy. It stops the player and progress timer, cancels
     * presenters, closes push and chat, stops location and network callbacks, sends the leave
     * report, and clears queued messages. The player reference is cleared here, so later callbacks
     * skip player work.
     */
    private void release() {
        mMuduActivityView.onDestroy();
        stop();
        if (service != null) {
            service.shutdownNow();
            service = null;
        }
        if (mGetGoodsList != null) {
            mGetGoodsList.closeDisposable();
        }
        if (mBroadcastDes != null) {
            mBroadcastDes.closeDisposable();
        }

        commonLoginReturnCount = 0;
        this.isResume = false;
        LogUtils.i(TAG, "onDestroy");

        stopVistorUpload();
        isMQConnect = false;
        mVideoView = null;
        //销毁直播占用的资源
        unSubscribe();
        //位置信息
        if (locationUtils != null) {
            locationUtils.stopLocation();
        }
        // 取消网络变化的注册回调
        NetUtil.release(mContext, registered);

        if (!TextUtils.isEmpty(mRoomId) && !mRoomId.equals("0") && !mRoomId.equals("null")) {
            HashMap<String, String> param = new HashMap<>();
            long exposureLiveTime = System.currentTimeMillis();
            // Dwell time in whole seconds; for example, leaving 95,400 ms after entry reports 95
            // for all three time fields.
            long totalsTime = (exposureLiveTime - inLiveTime) / 1000;
            param.put("livestudio_id", mRoomId);//直播id
            param.put("status", String.valueOf(broadcastStatus));
            param.put("content_view_time", totalsTime + "");//观看时长
            param.put("stay_time", totalsTime + "");//停留时长
            param.put("page_stay_time", totalsTime + "");//页面停留时长
            PageTranceUtils.reportedClickData("直播-离开直播间", "9065", param);
            //GIO
            PageTranceUtils.reportedClickDataGio("直播-离开直播间", "BD10226", param);
        }

        // Removes pending start, login and hide messages so none run after release.
        if (muduVideoHandler != null) {
            muduVideoHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Closes push and chat for the current room. Chat is closed on a background thread, and
     * commenter is set to null there afterwards. All pop-up queues are cleared, the status poll is
     * stopped, and handler messages are dropped.
     */
    private void unSubscribe() {
        isMQConnect = false;
        MQTTUtil.getInstance().closeMq();
        new Thread() {
            public void run() {
                if (commenter != null) {
                    commenter.unsubscribe();
                }
                if (commenter != null) {
                    commenter.close();
                }
                commenter = null;
            }
        }.start();
        UserEnterSyncExecutor.getInstance().clear();
        UserBuySyncExecutor.getInstance().clear();
        ProEnterSyncExecutor.getInstance().clear();
        GiftEnterSyncExecutor.getInstance().clear();
        // Removes only the runnable last created by getPollData.
        if (pollRunnable != null) {
            mPollHandler.removeCallbacks(pollRunnable);
        }
        if (muduVideoHandler != null) {
            muduVideoHandler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Set by onBackFinish, which has already run release(), so onPause and onDestroy skip their
     * own cleanup.
     */
    private boolean isBackPress = false;

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.i(TAG, "onPause");
        // On back navigation release() has already torn things down, so the pause steps are
        // skipped.
        if (isBackPress) {
            return;
        }
        LogUtils.i(TAG, "onPause2");
        //---暂停也暂停统计
        this.isResume = false;
        // Leaving the page cancels the 1- and 10-minute watch timers; a later resume does not
        // restart them.
        stopVisitLive();
        if (mMuduActivityView != null) {
            mMuduActivityView.hideChatDialog();
        }

        LogUtils.i("进入后台", "mVideoView---enterBackground");
        // The player is told it is going to the background rather than being stopped.
        if (mVideoView != null) {
            mVideoView.enterBackground();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.i(TAG, "onStop");

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped after a back press, which has already released.
        if (!isBackPress) {
            release();
        }
    }

    @Override
    public void onBackPressed() {


        // In landscape, back first returns to portrait; a second back leaves.
        if (mMuduActivityView != null && mMuduActivityView.isLandScape()) {
            mMuduActivityView.screenToPortrait();
        } else {
            onBackFinish();
        }
    }

    @Override
    public void onBackFinish() {
        isBackPress = true;
        release();
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        LogUtils.i(TAG, "onSaveInstanceState");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the share SDK can finish a share flow.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }


    /**
     * Listener the progress change of  MediaSeekBar
     *
     * @Setting jump playing progress
     */
    class MySeekBarListener implements SeekBar.OnSeekBarChangeListener {

        /**
         * Labels follow the thumb while dragging; the seek happens only on release.
         */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            tvCurrentTime.setText(CommonUtil.converLongTimeToStr(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Seeking clamps the position. A drag to or past the duration restarts at 1 (e.g.
            // duration 60000 and progress 60000 seek to 1), 0 seeks to 1, and any other value
            // seeks directly.
            if (isDestroyed()) {
                return;
            }
            if (mVideoView != null && seekBar != null) {
                int progress = seekBar.getProgress();
                int fullTime = mVideoView.getDuration();
                LogUtils.e("seekBar滑动：" + progress + "---------" + fullTime);
                if (progress >= fullTime) {
                    progress = 1;
                    mVideoView.seekTo(progress);
                } else {
                    if (seekBar != null) {
                        if (progress >= 0 && mVideoView != null) {
                            if (progress > 0) {
                                mVideoView.seekTo(progress);
                            } else {
                                mVideoView.seekTo(1);
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Callbacks from the red-packet dialog. Opening or sending the password word needs login, and
     * closing brings the icon back while a packet is still held.
     */
    class RedPacketsListener implements OnRedPacketCallback {

        @Override
        public void onRedPacketOpen(RedPacketDialog redPacketDialog) {
            // A guest keeps the animation running while login starts; a logged-in user stops it
            // and opens the held packet by its rule type.
            if (isNoLogin()) {
                redPacketDialog.setRedPacketGifEnable(true);
            } else {
                redPacketDialog.setRedPacketGifEnable(false);
                if (mRedPacketBean != null) {
                    getRedPacketImpl.openRedPack(ParamsUtils.openRedPackParams(mRedPacketBean, getSavedDeviceId()), mRedPacketBean.getRuleType());
                }
            }
        }

        /**
         * The icon comes back only when the user did not go to the coupon page and a packet is
         * still held.
         */
        @Override
        public void onRedPacketClose(boolean isGoToDiscount) {
            if (!isGoToDiscount && mRedPacketBean != null) {
                mMuduActivityView.showRedIcon();
            }
        }

        /**
         * For a password packet the keyboard opens so the user can type the word; sendImMsg opens
         * the packet when the sent text matches.
         */
        @Override
        public void onCommandWord(RedPacketDialog redPacketDialog) {
            if (isNoLogin()) {
                return;
            }
            mMuduActivityView.showChatKeyBord();
            mMuduActivityView.showRedIcon();
            redPacketDialog.dismiss();
        }

        /**
         * Opens the wallet page with the jump flag set; setPause registers the floating-player
         * return path.
         */
        @Override
        public void lookGif() {
            mMuduActivityView.setJumpPage(true);
            AuthHelper.gotoPro("https://wallet.example/userwallet?source=SAN_YI_NIAO&show_live=1");
            setPause();
        }
    }


    /***回看的画面监听事件***/
    class VodPlayImgClick implements View.OnClickListener {

        /**
         * Toggles a recording between play and pause and swaps the icon; it does nothing while
         * offline.
         */
        @Override
        public void onClick(View view) {
            if (mVideoView != null && NetUtil.getNetWorkState(mContext) != NetUtil.NETWORK_NONE) {
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    ivVodPlay.setBackgroundResource(R.drawable.sale_svg_iv_play_stop);
                } else {
                    mVideoView.start();
                    ivVodPlay.setBackgroundResource(R.drawable.sale_svg_iv_playing);
                }
            }

        }
    }

    /**
     * True between onResume and onPause or release. showLottery shows results at once only while
     * it is true.
     */
    private boolean isResume;

    /**
     * On return: restart playback if needed, show a waiting lottery, retry a failed login, scroll
     * chat after a page jump, and restart the 15 s watch report. After 500 ms a floating window is
     * closed if this activity is on top. The follow status is queried if the overlay asked for it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.i(TAG, "onResume");

        if (mVideoView != null && !mVideoView.isPlaying() && NetUtil.getNetWorkState(mContext) != NetUtil.NETWORK_NONE && !TextUtils.isEmpty(msUri)) {
            if (!endFlag) {
                // Live rooms restart whenever not ended. Recordings restart only when floatPause
                // paused them, so a recording the user paused stays paused.
                if (broadcastStatus == LiveStatus.STATUS_LIVING.getStatus()) {
                    mVideoView.resume();
                    mVideoView.start();
                } else {
                    if (isNeedReplay && broadcastStatus == LiveStatus.STATUS_PLAYBACK.getStatus()) {
                        isNeedReplay = false;
                        mVideoView.start();
                        ivVodPlay.setBackgroundResource(R.drawable.sale_svg_iv_playing);
                    }
                }
            }
        }

        // The queue head shows only when no lottery dialog exists and no lottery login is pending.
        if (signMsgLotteryList.size() > 0 && lotteryDialog == null && lotteryLoginDialog == null
                && lotteryNoWinDialog == null && lotteryWinDialog == null && !toLoginLottery) {
            lotteryMq(signMsgLotteryList.get(0));
        }

        //解决登录回调失败问题
        if (isLoginFailed && !TextUtils.isEmpty(AuthHelper.getAccessToken())) {
            // Login retry for a callback that had no token: when a token now exists, the exchange
            // runs again and the flag clears, so it retries once per failure.
            LogUtils.e("登录问题：22222");
            String token = AuthHelper.getAccessToken();
            MuDuUserManger.clearLocalInfo(mContext);
            getToken.userLogin(ParamsUtils.getToken(token), mContext);
            isLoginFailed = false;
            showLoginSuccessLotteryDialog();
            if (discountListDialog != null) {
                discountListDialog.refreshDiscountList();
            }
        }
        if (mMuduActivityView != null) {
            if (mMuduActivityView.isJumpPage()) {
                mMuduActivityView.chatScrollDown();
                mMuduActivityView.setJumpPage(false);
            }
        }
        startVistorUpload();
        isResume = true;

        // Delayed so that the activity order has settled; the float window closes only if this
        // activity is current.
        new Handler().postDelayed(() -> {
            if (FloatWindowUtils.getInstance().isShow && MyActivityManager.getInstance().getCurrentActivity() instanceof MuDuLiveActivity) {
                FloatWindowUtils.getInstance().closeFloatWindowBySelf();
                resetVideoView();

                LogUtils.e("浮窗---onResume");
            }
        }, 500);
        queryNoticeStatus();

    }

    /**
     * Runs only when the overlay asked for it, and clears the request so it runs once.
     */
    private void queryNoticeStatus() {
        if (mMuduActivityView != null && mMuduActivityView.isQueryNoticeStatus()) {
            refreshToken();
            liveImpl.queryNoticeStatus(mIndustryId);
            mMuduActivityView.setQueryNoticeStatus(false);
        }
    }

    /**
     * Handles error code -10000 when a network exists. A recording retries up to 5 times, seeking
     * back to the saved position, then shows the stopped icon. A live room shows the end view,
     * retries after 500 ms up to 5 times, and asks for the room status. It always returns false.
     */
    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        LogUtils.i("mVideoViewonError", what + "  " + extra);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (what == -10000 && (broadcastStatus == LiveStatus.STATUS_PLAYBACK.getStatus())
                && NetUtil.getNetWorkState(mContext) != NetUtil.NETWORK_NONE) {
            // viewLinkCount is raised here before the retry, while the live branch raises it
            // inside the delayed runnable.
            if (viewLinkCount < 5 && mVideoView != null) {
                viewLinkCount++;
                LogUtils.e("IJKMEDIA:" + iMediaPlayer.getCurrentPosition() + "_------" + currentProgress);
                mVideoView.resume();
                mVideoView.start();
                mVideoView.seekTo(currentProgress);
            } else {
                // After the retries the position label shows the full duration and the icon shows
                // stopped.
                ivVodPlay.setBackgroundResource(R.drawable.sale_svg_iv_play_stop);
                if (mMediaPlayer != null) {
                    tvCurrentTime.setText(CommonUtil.converIntTimeToStr((int) mMediaPlayer.getDuration()));
                }
            }
        } else if (what == -10000 && broadcastStatus == LiveStatus.STATUS_LIVING.getStatus()) {
            // The live end view shows at once; a status reply then decides between disconnect, end
            // and resume.
            mMuduActivityView.showLiveEnd(false);
            if (NetUtil.getNetWorkState(mContext) != NetUtil.NETWORK_NONE) {
                //断线重连
                if (mVideoView != null && viewLinkCount < 5) {
                    // The delayed retry checks the count when it is posted, so several quick
                    // errors can each post one.
                    if (!isDestroyed()) {
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                viewLinkCount++;
                                mVideoView.resume();
                                mVideoView.start();
                            }
                        };
                        Handler mHandler = new Handler();
                        mHandler.postDelayed(r, 500);
                    }


                }
                // Status is asked even after retries run out, so setLiveStatus can still switch
                // the screen.
                getLiveNumImpl.getLiveStatus(ParamsUtils.liveInfoParams(mRoomId), mContext);

            }

        }
        return false;
    }

    /**
     * Only the first-frame render event acts; the other codes are only logged. It always returns
     * false.
     */
    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int state, int extra) {
        LogUtils.i("mVideoView", state + "  " + extra);

        switch (state) {
            case 700:
                //提示缓冲中 卡顿
                LogUtils.i("mVideoView", "MEDIA_INFO_VIDEO_TRACK_LAGGING:");

                break;
            case 701:
                LogUtils.i("mVideoView", "MEDIA_INFO_BUFFERING_START:");

                break;
            case 702:
                LogUtils.i("mVideoView", "MEDIA_INFO_BUFFERING_END:");

                break;
            case 703:
                LogUtils.i("mVideoView", "MEDIA_INFO_NETWORK_BANDWIDTH: " + "arg1" + state + "  arg2: " + extra);

                break;
            case 704:
                LogUtils.i("mVideoView", " getmessage MEDIA_INFO_PLAY_DISCONTINUOUS time = ");

                break;
            case 800:
                LogUtils.i("mVideoView", "MEDIA_INFO_BAD_INTERLEAVING:");

                break;
            case 801:
                LogUtils.i("mVideoView", "MEDIA_INFO_NOT_SEEKABLE:");

                break;
            case 802:
                LogUtils.i("mVideoView", "MEDIA_INFO_METADATA_UPDATE:");

                break;
            case 901:
                LogUtils.i("mVideoView", "MEDIA_INFO_UNSUPPORTED_SUBTITLE:");

                break;
            case 902:
                LogUtils.i("mVideoView", "MEDIA_INFO_SUBTITLE_TIMED_OUT:");

                break;
            case 10001:
                LogUtils.i("mVideoView", "MEDIA_INFO_VIDEO_ROTATION_CHANGED: " + extra);

                break;
            case 10002:
                LogUtils.i("mVideoView", "MEDIA_INFO_AUDIO_RENDERING_START:");

                break;
            case 706:
                LogUtils.i("mVideoView", "Test MEDIA_INFO_DOMAINANALYTIC_TIME = " + extra);
                break;

            case 707:
                LogUtils.i("mVideoView", "Test MEDIA_INFO_CONNECT_TIME = " + extra);
                break;

            case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                LogUtils.i("mVideoView", "视频开始整备中，准备渲染");
                // The player's height and top are saved once and reused to place the portrait
                // network hint.
                if (videoHeight == 0 && mVideoView != null) {
                    videoHeight = mVideoView.getHeight();
                    videoTop = mVideoView.getTop();
                }
                if (mMuduActivityView.isLandScape()) {
                    mMuduActivityView.setNetHintViewLive(0, 0, false);
                } else {
                    mMuduActivityView.setNetHintViewLive(videoHeight, videoTop, true);
                }
                break;


        }

        return false;
    }


    /**
     * All error and notice text in this screen ends up as a short toast.
     */
    @Override
    public void showError(String msg) {
        ToastUtil.showShortToast(mContext, msg);
    }


    /**
     * Timer lengths in seconds: the 1- and 10-minute watch tasks and the 15 s watch report.
     */
    private static final int DELAY_ONE_MINUTE = 60;
    private static final int DELAY_TEN_MINUTE = 600;
    private static final int DELAY_VISTOR_SECOND = 15;

    private Disposable oneMinuteDisposable;
    private Disposable tenMinuteDisposable;
    private Disposable vistorDisposable;

    /**
     * Counts 60 ticks one second apart, the first at once and the last at 59 s, then uploads the
     * 1-minute watch task on the main thread. A running timer is not restarted, and onPause
     * cancels it.
     */
    private void startOneMinuteVisitLive(HitDto data) {

        if (oneMinuteDisposable != null) {
            return;
        }
        oneMinuteDisposable = Observable.intervalRange(0, DELAY_ONE_MINUTE, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((tick) -> {
                    LogUtils.d(TAG, "观看1分钟直播" + tick);
                }, Throwable::printStackTrace, () -> liveImpl.uploadLookLiverTask(mRoomId, mIndustryId, 1, data));
        pageTranceTask("观看1分钟");
    }

    /**
     * Same as the 1-minute timer with 600 ticks, so the upload comes at about 599 s.
     */
    private void startTenMinuteVisitLive(HitDto data) {
        if (tenMinuteDisposable != null) {
            return;
        }
        tenMinuteDisposable = Observable.intervalRange(0, DELAY_TEN_MINUTE, 0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((tick) -> {
                    LogUtils.d(TAG, "观看10分钟直播" + tick);
                }, Throwable::printStackTrace, () -> liveImpl.uploadLookLiverTask(mRoomId, mIndustryId, 10, data));
        pageTranceTask("观看10分钟");
    }

    /**
     * Disposing before the last tick means completion never fires, so no task is uploaded for a
     * partial watch.
     */
    private void stopVisitLive() {
        if (oneMinuteDisposable != null) {
            oneMinuteDisposable.dispose();
            oneMinuteDisposable = null;
        }
        if (tenMinuteDisposable != null) {
            tenMinuteDisposable.dispose();
            tenMinuteDisposable = null;
        }

    }

    /**
     * Reports the watch every 15 s, first at 15 s. It runs at most once at a time;
     * stopVistorUpload and resetVideoView stop it.
     */
    private void startVistorUpload() {
        if (vistorDisposable != null) {
            return;
        }
        vistorDisposable = Observable.interval(DELAY_VISTOR_SECOND, DELAY_VISTOR_SECOND, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((tick) -> {
                    if (liveImpl != null) {
                        liveImpl.liveWatchReport(mRoomId, getSavedDeviceId());
                    }
                }, Throwable::printStackTrace);
    }

    private void stopVistorUpload() {
        if (vistorDisposable != null) {
            vistorDisposable.dispose();
            vistorDisposable = null;
        }
    }

    /**
     * Starts location only when coarse location is already granted; otherwise recommendations are
     * requested at once without a location.
     */
    private void checkLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean permissionIn = ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            if (permissionIn) {
                locationUtils.startLocation();
            } else {
                //直接请求推荐接口
                recommendProImpl.getProductRecommend(ParamsUtils.getRecommentParams(mRoomId, locationResponse), mContext);
            }
        }
    }

    /**
     * A fix sends its coordinates to be resolved; getAddressSuccess then runs pricing and
     * recommendation. With no fix, recommendation is requested without a location.
     */
    @Override
    public void getLocationResult(AMapLocation loc) {
        LogUtils.e("定位结果", String.valueOf(loc));
        if (loc != null) {
            latitude = "" + loc.getLatitude();
            longitude = "" + loc.getLongitude();
            mLocationImpl.registerStep(ParamsUtils.getLocationpaParams(latitude, longitude), mContext);
        } else {
            recommendProImpl.getProductRecommend(ParamsUtils.getRecommentParams(mRoomId, locationResponse), mContext);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            if (grantResults != null && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationUtils.startLocation();
                } else {
                    showError("权限被拒绝！");
                }
            } else {
                showError("权限被拒绝！");
            }
        } else if (requestCode == 200) {
            // Code 200 comes from startToPlay. Each permission is handled by its own index:
            // location starts locating, and storage starts playback.
            for (int i = 0; permissions.length > 0 && i < permissions.length; i++) {
                switch (permissions[i]) {
                    case Manifest.permission.ACCESS_COARSE_LOCATION:
                        if (grantResults != null && grantResults.length > 0) {
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                locationUtils.startLocation();
                            } else {
                                showError("权限被拒绝！");
                            }
                        } else {
                            showError("权限被拒绝！");
                        }
                        break;
                    // Playback starts only when storage was granted; a denied location does not
                    // block it.
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        if (grantResults != null && grantResults.length > 0) {
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                start();
                            } else {
                                showError("权限被拒绝！");
                            }
                        }
                        break;
                }
            }
        } else {
            showError("权限被拒绝！");
        }
    }


    /**
     * Likes are sent only after room info has loaded, since the request needs the room.
     */
    @Override
    public void likeNum(int likeNum) {

        LogUtils.i("点赞数量：", likeNum + "------");
        if (mBroadcastDesData != null) {

            //如果没有直播间数据则不进行点赞
            mGetLaud.registerStep(ParamsUtils.setLaudParams(mRoomId, likeNum), mContext);
        }

    }

    /**
     * Sends a chat message. On success it reports ranking task type 3 unless the room is a
     * recording. If the text exactly equals the held password packet's word, it opens that packet.
     * Comment reports follow.
     */
    @Override
    public void sendImMsg(String msg) {
        if (commenter == null) {
            return;
        }
        commenter.pubilsh(msg, new Commenter.Callback() {

            @Override
            public void onSuccess(String s) {
                if (mMuduActivityView.isOpenHitRank() && broadcastStatus != LiveStatus.STATUS_PLAYBACK.getStatus()) {
                    liveImpl.rankTask(mRoomId, mIndustryId, 3);
                }
                if (mRedPacketBean != null && mRedPacketBean.getRuleType().equals("PASSWORD")
                        && mRedPacketBean.getPassword().equals(msg)) {
                    LogUtils.d("口令红包", "准备开启口令红包");
                    getRedPacketImpl.openRedPack(ParamsUtils.openRedPackParams(mRedPacketBean, getSavedDeviceId()), mRedPacketBean.getRuleType());

                }
                LogUtils.i("发送信息：", "msg:" + msg + "--" + s);
                PageTranceUtils.reportedClickData("直播-评论", "9048", PageTranceUtils.getParams(mRoomId, "ugc_evaluation", msg));
                //GIO
                PageTranceUtils.reportedClickDataGio("直播-评论", "BD10216", PageTranceUtils.getParamsWithStatus(mRoomId, msg));
            }

            @Override
            public void onError(Exception e) {
                LogUtils.i("发送信息：", "失败------------");

            }
        });

    }


    /**
     * 商品弹窗
     */
    @Override
    public void showProDialog() {
        // Opens the product dialog with the current list and reports the tap when the room id is
        // real.
        if (mGoodsListResponse != null) {
            showProList(mGoodsListResponse);
            if (!TextUtils.isEmpty(mRoomId) && !mRoomId.equals("0") && !mRoomId.equals("null")) {
                PageTranceUtils.reportedClickData("直播-点击购物袋", "9050", PageTranceUtils.getParams(mRoomId));
                PageTranceUtils.reportedClickData("直播-点击购物袋", "BD10217", PageTranceUtils.getParamsWithStatus(mRoomId, String.valueOf(broadcastStatus)));
            }
        }
    }

    /**
     * 分享
     */
    @Override
    public void showShareDialog(boolean isLandScape, HitDto hitDto) {

        // Needs room info. A new share dialog is built each time; sharing sets the jump flag so
        // onResume scrolls chat on return.
        if (mBroadcastDesData == null) {
            return;
        }
        ShareDialog shareDialog = new ShareDialog(MuDuLiveActivity.this, mBroadcastDesData, 100, isLandScape, mIndustryId, hitDto);
        shareDialog.setOnDataChangeListener(MuDuLiveActivity.this);

        shareDialog.setOnShareCallBack(() -> mMuduActivityView.setJumpPage(true));
        shareDialog.showDialogBottom();
    }

    @Override
    public void weiBoShare() {
        if (mMuduActivityView != null) {
            mMuduActivityView.screenToPortrait();
        }
    }

    @Override
    public void showRedPackLayout(boolean isLandScape) {
        showRedPacketDialog(isLandScape);
    }

    /**
     * 优惠卷
     */
    @Override
    public void showDiscountList(boolean isLandScape, boolean isShow) {
        // The coupon dialog is created once per room (cleared in onNewIntentClearData) and reused;
        // its login callback goes through toLogin.
        if (isShow) {
            showDiscountListDialog(isLandScape);
        } else if (discountListDialog != null && discountListDialog.isShowing()) {
            discountListDialog.dismiss();
        }
    }

    /**
     * 打榜任务
     */
    @Override
    public void showHitRank(boolean isLandScape, boolean isShow) {
        // A new ranking-task dialog is built for each show and kept for push refreshes.
        if (isShow) {
            showHitTaskListDialog(isLandScape);
            if (!TextUtils.isEmpty(mRoomId) && !mRoomId.equals("null")) {
                PageTranceUtils.reportedClickData("直播-点击榜单", "9062", PageTranceUtils.getParams(mRoomId));
            }
        } else if (hitTaskListDialog != null && hitTaskListDialog.isShowing()) {
            hitTaskListDialog.dismiss();
        }
    }

    @Override
    public void showHitRankList(boolean isLandScape) {
        // Refreshes the rank data while the list dialog opens.
        if (liveImpl != null) {
            liveImpl.getIndustryRank(mIndustryId, mRoomId);
        }
        showHitRankListDialog(isLandScape);
    }

    /**
     * 任务中心
     */
    @Override
    public void showTaskList(boolean isLandScape, boolean isShow) {
        // A new task dialog is built for each show and kept for push refreshes.
        if (isShow) {
            showTaskListDialog(isLandScape);
        } else if (taskListDialog != null && taskListDialog.isShowing()) {
            taskListDialog.dismiss();
        }
    }

    /**
     * 去登录 发弹幕 关注直播
     */
    @Override
    public void toLogin() {
        goToLogin();
    }

    @Override
    public void toLoginResume() {
        // Marks the next resume to redo the token exchange; used when a target page performs login
        // itself.
        isLoginFailed = true;
    }

    /**
     * 跳转商城暂停
     */
    @Override
    public void setPause() {

        // Only registers the floating-window close listener and saves the orientation; nothing
        // here pauses the player.
        if (mVideoView != null) {
            showFloatView(mVideoView);
        }

    }

    /**
     * 在非 oncreate进入不可销毁播放器的地方需要静态调用  如强制登录
     */
    public static void floatPause() {
        // Static so other screens can pause the player; the flag makes onResume restart a
        // recording once.
        if (mVideoView != null) {
            mVideoView.pause();
            isNeedReplay = true;
        }
    }

    /**
     * 关注订阅
     */
    @Override
    public void notice() {
        if (liveImpl != null) {
            liveImpl.notice(mIndustryId, mRoomId, String.valueOf(broadcastStatus));

        }
    }

    @Override
    public void openProDialog(boolean isOpen) {
        if (!isOpen && mProListDialog != null && mProListDialog.isShowing()) {
            mProListDialog.dismiss();
        }
    }

    @Override
    public void changeScreen(boolean isLandSCape) {

        // The network hint is placed from the saved player size in landscape and reset in
        // portrait.
        if (isLandSCape) {
            mMuduActivityView.setNetHintViewLive(videoHeight, videoTop, true);
        } else {
            mMuduActivityView.setNetHintViewLive(0, 0, false);
        }
        // The room picture is loaded only in landscape with a network; otherwise the default
        // background for the orientation is used.
        if (isLandSCape && NetUtil.getNetWorkState(mContext) != NetUtil.NETWORK_NONE) {
            initBackground(background);
        } else {
            initBackground("");
        }
    }

    @Override
    public void showLoadingProgress() {
        showLiveLoading();
    }


    /**
     * 直播间信息返回
     *
     * @param response
     */
    @Override
    public void getBroadcastDes(final LiveInfoResponse response) {
        // Room info from the first request after launch or onNewIntent goes into room setup.
        initData(response);
    }


    ///////////////////////////////////////////////////////////////////////////
    // 屏幕切换
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Banners are cleared on every rotation. The player is re-laid out only while it is on
        // this page, not in a floating window.
        super.onConfigurationChanged(newConfig);
        onChangeView();
        if (mMuduActivityView != null) {
            mMuduActivityView.initFullScreenPadding();
        }
        // Landscape uses a zero margin; portrait uses the 45-margin dimension and the portrait
        // barrage margins.
        if (!FloatWindowUtils.getInstance().isShow) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 横屏
                setVideoPlayMarginTop(0);
                if (mMuduActivityView != null) {
                    mMuduActivityView.setBarrageViewLandMargin();
                }
            } else {
                // 竖屏
                setVideoPlayMarginTop((int) mContext.getResources().getDimension(R.dimen.sale_margin_45));
                if (mMuduActivityView != null) {
                    mMuduActivityView.setBarrageViewPortritMargin();
                }
            }
        }

    }

    /**
     * Cancels pending dismiss timers, empties the product, user-enter and purchase queues, and
     * slides out the banners, so nothing queued for the old orientation shows afterwards.
     */
    private void onChangeView() {
        if (handlerProEnter != null && runnableProEnter != null) {
            handlerProEnter.removeCallbacks(runnableProEnter);
        }
        ProEnterSyncExecutor.getInstance().clear();
        dismissProEnter(mProEnterView);

        if (mUserEnterHandler != null && mUserEnterRunnable != null) {
            mUserEnterHandler.removeCallbacks(mUserEnterRunnable);
        }
        UserEnterSyncExecutor.getInstance().clear();
        dismissUserEnter(mEnterLiveView);

        UserBuySyncExecutor.getInstance().clear();
    }


    ///////////////////////////////////////////////////////////////////////////
    // 商品相关
    ///////////////////////////////////////////////////////////////////////////

    private void showProList(List<GoodsListResponse.DataBean> result) {
        // A new dialog is built for each call and replaces the field, so push refreshes reach the
        // latest dialog. It opens from the right in landscape and from the bottom in portrait.
        mProListDialog = createProDialog(result);

        //根据直播间方向显示弹框方向
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            mProListDialog.showDialogRight();
        } else {
            ///竖屏
            mProListDialog.showDialogBottom();
        }

    }

    /**
     * Wires refresh, load-more, login, close and item clicks into this activity and returns the
     * unshown dialog.
     */
    @NonNull
    private ProListDialog createProDialog(List<GoodsListResponse.DataBean> result) {
        ProListDialog proListDialog = new ProListDialog(MuDuLiveActivity.this, result, mRoomId, mIndustryId, mMuduActivityView.isOpenHitRank(), broadcastStatus, mMuduActivityView.getProductNum());
        proListDialog.setRefreshListener(new ProListDialog.RefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resets to page 1, so getGoodThingResponse replaces the list.
                pageProNum = 1;
                mGetGoodsList.getGoodList(ParamsUtils.goodsParams(mRoomId, pageProNum), mContext);
            }

            @Override
            public void onLoadMore() {
                // Raises the page before the request; getGoodThingResponseFail takes it back if
                // the request fails.
                pageProNum += 1;
                mGetGoodsList.getGoodList(ParamsUtils.goodsParams(mRoomId, pageProNum), mContext);
            }
        });
        proListDialog.setLoginListener(new ProListDialog.LoginListener() {
            @Override
            public void login() {
                //普通方式登录
                MuDuLiveActivity.this.toLogin();
            }

            @Override
            public void loginResume() {
                MuDuLiveActivity.this.toLoginResume();
            }
        });
        // Closing the live room from the dialog simply finishes this activity.
        proListDialog.setCloseLiveCallBack(MuDuLiveActivity.this::finish);
        proListDialog.setOnItemClickListener(new ProListDialog.OnItemClickListener() {

            @Override
            public void onItemClick(GoodsListResponse.DataBean bean) {
                // A product without a link only shows an error. Otherwise the dialog closes, the
                // floating path is set up unless the link has live_suspend=1, and the product page
                // opens and is reported.
                if (bean == null || TextUtils.isEmpty(bean.getProductUrl())) {
                    showError("链接为空");
                } else {
                    proListDialog.dismiss();
                    if (!bean.getProductUrl().contains("live_suspend=1") && mVideoView != null) {

                        showFloatView(mVideoView);

                    }
                    mMuduActivityView.setJumpPage(true);
                    AuthHelper.gotoPro(AppUtils.getShowLiveUrl(bean.getProductUrl()));
                    if (!TextUtils.isEmpty(mRoomId) && !mRoomId.equals("null")) {
                        HashMap<String, String> param = new HashMap<>();
                        param.put("livestudio_id", mRoomId);
                        param.put("content_product_name", bean.getProductName());
                        param.put("content_product_id", bean.getProductId());
                        param.put("productName_var", bean.getProductName());
                        param.put("productId_var", bean.getProductId());
                        param.put("status", String.valueOf(broadcastStatus));
                        param.put("content_site", "购物袋");
                        PageTranceUtils.reportedClickData("直播-点击商品", "9051", param);
                        //GIO
                        PageTranceUtils.reportedClickDataGio("直播-点击商品", "BD10219", param);
                    }
                }
            }

            // Opens the cart page with the jump flag set for the return.
            @Override
            public void goShopCart() {
                mMuduActivityView.setJumpPage(true);
                AuthHelper.gotoPro("https://shop.example/sgmobile/cart");
            }
        });
        return proListDialog;
    }

    /**
     * 屏幕商品
     */
    private void showScreenPro(GoodsListResponse.DataBean proData) {
        // The product dialog is closed so the banner is not covered. showSec is seconds, so 8
        // becomes 8000 ms on screen.
        if (mProListDialog != null && mProListDialog.isShowing()) {
            mProListDialog.dismiss();
        }
        mProLastEnterExecuteTime = proData.getShowSec() * 1000;
        intoShowProEnter(proData);
    }

    private void intoShowProEnter(GoodsListResponse.DataBean proData) {
        if (proData == null) {
            LogUtils.i("MuDuLiveActivity：", "proData is null");
            return;
        }
        mProData = proData;
        // A banner still running is replaced at once: its timer is removed and it slides out, and
        // that slide-out's end frees the queue for the new task.
        if (ProEnterSyncExecutor.getInstance().isLastTaskRunning()) {
            ProEnterSyncExecutor.getInstance().setLastTaskRunning(false);
            handlerProEnter.removeCallbacks(runnableProEnter);
            dismissProEnter(mProEnterView);
            addProEnterToQueue(proData);

        } else {
            addProEnterToQueue(proData);
        }
    }

    private void addProEnterToQueue(final GoodsListResponse.DataBean proData) {
        ProSyncTask task = new ProSyncTask() {
            @Override
            public void doTask(boolean isLastObj, GoodsListResponse.DataBean bean) {
                // Shows the product captured when the task was made, using the current display
                // time.
                showProEnter(mProLastEnterExecuteTime, proData);
            }
        };
        task.setProData(proData);
        ProEnterSyncExecutor.getInstance().enqueue(task);
    }

    /**
     * Does nothing when the banner view is absent; otherwise fills and animates it.
     */
    private void showProEnter(long time, GoodsListResponse.DataBean proData) {
        if (mProEnterView == null) {
            return;
        }

        RoundedCornersTransform transformation = new RoundedCornersTransform(mContext, BaseUtil.dip2px(MuDuLiveActivity.this.mContext, 5));
        transformation.setNeedCorner(true, true, true, true);
        showProEnterView(time, proData, mLiveProEnterIm, mProEnterNameTextView, mLiveProEnterPrice, mProEnterView);
    }

    private void showProEnterView(long time, GoodsListResponse.DataBean proData, ImageView imageView, PrTextView textView, TextView priceView, LinearLayout mProEnterView) {

        Glide.with(getApplicationContext())
                .load(proData.getProductImg())
                .apply(new RequestOptions().transforms(new GlideRoundTransform(mContext, 8))
                        .placeholder(R.drawable.sale_live_list_bg)
                        .error(R.drawable.sale_live_list_bg))
                .into(imageView);
        // The price shows unless it is empty or "0.00"; in those cases only the text is cleared,
        // so the view keeps its current visibility.
        if (!TextUtils.isEmpty(proData.getProductMoney()) && !proData.getProductMoney().equals("0.00")) {
            priceView.setText(String.format("¥%s", proData.getProductMoney()));
            priceView.setVisibility(View.VISIBLE);
        } else {
            priceView.setText("");
        }
        // explainStatus "1" plays the looping explain animation beside the name; otherwise the
        // animation hides.
        if (!TextUtils.isEmpty(proData.getExplainStatus()) && proData.getExplainStatus().equals("1")) {

            mLottieAnimationView.setVisibility(View.VISIBLE);
            mLottieAnimationView.setImageAssetsFolder("explain");
            mLottieAnimationView.setAnimation("explain_in.json");
            mLottieAnimationView.loop(true);
            mLottieAnimationView.playAnimation();// * 开始动画
            textView.setRemandText(proData.getProductName());
        } else {
            mLottieAnimationView.setVisibility(View.GONE);
            textView.setText(proData.getProductName());
        }
        mProEnterView.setVisibility(View.VISIBLE);
        mProEnterView.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(proData.getProductUrl())) {
                // A logged-in user, or a link that logs in itself, opens the product; otherwise
                // login starts. Unless the link has live_suspend=1, the floating path is set up. A
                // guest opening a self-login link has the exchange retried on resume.
                if (AuthHelper.isLogin() || (proData.getProductUrl().contains("needAuthLogin=1"))) {
                    if (!proData.getProductUrl().contains("live_suspend=1") && mVideoView != null) {
                        showFloatView(mVideoView);
                    }
                    if (!AuthHelper.isLogin()) {
                        toLoginResume();
                    }
                    mMuduActivityView.setJumpPage(true);
                    AuthHelper.gotoPro(AppUtils.getShowLiveUrl(proData.getProductUrl()));
                    if (!TextUtils.isEmpty(mRoomId) && !mRoomId.equals("null")) {
                        HashMap<String, String> param = new HashMap<>();
                        param.put("livestudio_id", mRoomId);
                        param.put("content_product_name", proData.getProductName());
                        param.put("content_product_id", proData.getProductId());
                        param.put("productName_var", proData.getProductName());
                        param.put("productId_var", proData.getProductId());
                        param.put("status", String.valueOf(broadcastStatus));
                        param.put("content_site", "推屏");
                        PageTranceUtils.reportedClickData("直播-点击推屏", "9049", param);
                        //GIO
                        PageTranceUtils.reportedClickDataGio("直播-点击推屏", "BD10219", param);
                    }
                } else {
                    goToLogin();
                }
            } else {
                showError("链接为空");
            }
        });

        // Measured with unspecified sizes to get the natural width. The banner slides from fully
        // off the left edge to 12 dp in over 300 ms and stays there.
        mProEnterView.clearAnimation();
        mProEnterView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = mProEnterView.getMeasuredWidth();
        TranslateAnimation translateAnimation = new TranslateAnimation(-width, BaseUtil.dip2px(mContext, 12), 0, 0);
        translateAnimation.setDuration(300);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                explainStatus = true;

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The dismiss timer starts only after the slide-in finishes, so the banner stays
                // fully visible for the whole display time.
                handlerProEnter.postDelayed(runnableProEnter = new Runnable() {

                    @Override
                    public void run() {
                        explainStatus = false;
                        dismissProEnter(mProEnterView);
                    }
                }, time);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mProEnterView.startAnimation(translateAnimation);
    }

    /**
     * Always clears recommendTime, even without a view, so the same recommendation can show again.
     * The slide-out's end hides the view and tells the queue to run its next task.
     */
    private void dismissProEnter(LinearLayout mProEnterView) {
        recommendTime = "";
        if (mProEnterView == null) {
            return;
        }
        mProEnterView.clearAnimation();
        Animation alphaAnimation = AnimationUtils.loadAnimation(mContext, R.anim.sale_translate_user_out);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mProEnterView.setVisibility(View.GONE);
                mProEnterView.clearAnimation();
                // Without this call the product queue would never advance to its next banner.
                ProEnterSyncExecutor.getInstance().finish();
            }
        });
        mProEnterView.startAnimation(alphaAnimation);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 红包
    ///////////////////////////////////////////////////////////////////////////

    private void intoShowRedPackEnter(RedPacketInfo mRedPacketInfo) {
        // A queued pop-up still running is replaced after a 1 s delay: the pending show is
        // removed, the dialog closed, the queue freed and the new packet queued.
        if (mRedPacketInfo == null) {
            return;
        }
        if (RedPackEnterSyncExecutor.getInstance().isLastTaskRunning()) {
            RedPackEnterSyncExecutor.getInstance().setLastTaskRunning(false);
            new Handler().postDelayed(() -> {
                handlerRedPackEnter.removeCallbacks(runnableRedPackEnter);
                dismissRedPackEnter();
                addRedPackEnterToQueue(mRedPacketInfo);
            }, 1000);
        } else {
            addRedPackEnterToQueue(mRedPacketInfo);
        }
    }

    /**
     * The task shows the packet it carries when the queue runs it.
     */
    private void addRedPackEnterToQueue(RedPacketInfo mRedPacketInfo) {
        RedPackSyncTask task = new RedPackSyncTask() {
            @Override
            public void doTask(boolean isLastObj, RedPacketInfo redPacketInfo) {
                showRedPackEnter(redPacketInfo);
            }
        };
        task.setRedPacketBean(mRedPacketInfo);
        RedPackEnterSyncExecutor.getInstance().enqueue(task);
    }

    /**
     * The dialog opens 10 ms later on the red-packet handler, in the current orientation.
     */
    private void showRedPackEnter(RedPacketInfo mRedPacketInfo) {
        if (mRedPacketInfo == null) {
            return;
        }
        handlerRedPackEnter.postDelayed(runnableRedPackEnter = new Runnable() {

            @Override
            public void run() {
                showRedPacketDialog(mMuduActivityView.isLandScape());
            }
        }, 10);
    }

    private void showRedPacketDialog(boolean isLandScape) {
        // An already open dialog is left in place; otherwise a new dialog is built for the held
        // packet.
        if (redPacketDialog != null && redPacketDialog.isShowing()) {
            return;
        }
        redPacketDialog = new RedPacketDialog(MuDuLiveActivity.this, mRedPacketBean, isLandScape);
        redPacketDialog.setOnRedPacketCallback(new RedPacketsListener());
        redPacketDialog.showDialogCentre();
    }


    /**
     * 取消红包弹框
     */
    private void cancelRedPacket() {
        // Dismisses and drops the dialog, so the next show builds a fresh one.
        if (redPacketDialog != null) {
            redPacketDialog.dismiss();
            redPacketDialog = null;
        }
    }

    /**
     * Closes the dialog and frees the red-packet queue for its next task.
     */
    private void dismissRedPackEnter() {
        cancelRedPacket();
        RedPackEnterSyncExecutor.getInstance().finish();
    }


    ///////////////////////////////////////////////////////////////////////////
    // 用户入场
    ///////////////////////////////////////////////////////////////////////////
    private void intoShowUserEnter(final String msg) {
        // A banner still running is replaced after a 1 s delay: its timer is removed, it fades
        // out, and the new text is queued.
        if (UserEnterSyncExecutor.getInstance().isLastTaskRunning()) {
            UserEnterSyncExecutor.getInstance().setLastTaskRunning(false);
            new Handler().postDelayed(() -> {
                mUserEnterHandler.removeCallbacks(mUserEnterRunnable);
                dismissUserEnter(mEnterLiveView);
                addUserEnterToQueue(msg);
            }, 1000);

        } else {
            addUserEnterToQueue(msg);
        }
    }

    private void addUserEnterToQueue(String msg) {
        BaseSyncTask task = new BaseSyncTask() {
            @Override
            public void doTask(boolean isLastObj, String enterText) {
                // The queue says whether this is the last item: the last stays 5 s, others 1 s, so
                // a burst of entries moves through quickly.
                if (isLastObj) {
                    showUserEnter(mUserLastEnterExecuteTime, enterText);
                } else {
                    showUserEnter(mUserEnterExecuteTime, enterText);
                }
            }
        };
        task.setEnterTxt(msg);
        UserEnterSyncExecutor.getInstance().enqueue(task);
    }

    /**
     * Does nothing when the entry banner view is absent.
     */
    private void showUserEnter(long time, String msg) {
        if (mEnterLiveView == null) {
            return;
        }
        showUserEnterView(time, msg, mUserEnterTextView, mEnterLiveView);

    }

    private void showUserEnterView(long time, String msg, TextView mUserEnterText, LinearLayout mEnterLiveView) {
        mUserEnterText.setText(msg);
        mEnterLiveView.setVisibility(View.VISIBLE);
        mEnterLiveView.clearAnimation();
        // The entry banner slides in like the product banner, and its fade-out is timed from the
        // end of the slide.
        mEnterLiveView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = mEnterLiveView.getMeasuredWidth();
        TranslateAnimation translateAnimation = new TranslateAnimation(-width, BaseUtil.dip2px(mContext, 12), 0, 0);
        translateAnimation.setDuration(300);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mUserEnterHandler.postDelayed(mUserEnterRunnable = new Runnable() {

                    @Override
                    public void run() {
                        dismissUserEnter(mEnterLiveView);
                    }
                }, time);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mEnterLiveView.startAnimation(translateAnimation);
    }

    private void dismissUserEnter(LinearLayout mEnterLiveView) {
        if (mEnterLiveView == null) {
            return;
        }
        mEnterLiveView.clearAnimation();
        Animation alphaAnimation = AnimationUtils.loadAnimation(mContext, R.anim.sale_alpha_user_out);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both branches hide the view the same way; the queue is then freed so the next
                // entry can show.
                if (UserEnterSyncExecutor.getInstance().isLastTaskRunning()) {
                    mEnterLiveView.setVisibility(View.INVISIBLE);

                } else {
                    mEnterLiveView.setVisibility(View.INVISIBLE);
                }
                mEnterLiveView.clearAnimation();
                UserEnterSyncExecutor.getInstance().finish();
            }
        });
        mEnterLiveView.startAnimation(alphaAnimation);
    }

    //离开直播间时的屏幕方向，1为竖屏、2为横屏
    private int outLiveScreen = 1;

    /**
     * Saves the current orientation for resetVideoView and registers a floating-window close
     * listener that moves the player back into the page.
     */
    private void showFloatView(final View view) {
        if (view == null) return;

        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            outLiveScreen = 2;
        } else {
            outLiveScreen = 1;
        }
        FloatWindowUtils.getInstance()
                .setCloseListener(() -> {
                    LogUtils.e("浮窗---CloseListener");
                    resetVideoView();
                });
    }

    private void showDiscountListDialog(boolean isLandScape) {
        // Reused after creation, so its state stays until onNewIntentClearData drops it.
        if (discountListDialog == null) {
            discountListDialog = new DiscountListDialog(this, mRoomId, String.valueOf(broadcastStatus));
            discountListDialog.setLoginCallback(this::toLogin);
        }
        if (isLandScape) {
            discountListDialog.showDialogRight();
        } else {
            discountListDialog.showDialogBottom();
        }
    }


    /**
     * Moves the player back from the floating window. It detaches the player from its current
     * parent and lays it out for the room type and saved orientation. It re-inserts the player at
     * index 0 and shows it only when online and not ended. The 15 s watch report is stopped here.
     */
    private void resetVideoView() {
        if (mVideoView != null) {
            stopVistorUpload();

            ((ViewGroup) mVideoView.getParent()).removeView(mVideoView);

            LogUtils.e("浮窗回调", "浮窗回调--closeCallBack");
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A portrait room left in landscape gets a zero top margin; left in portrait, it uses
            // the 38.2% placement from setVideoPlayMarginTop.
            if (screenType == 1) {
                if (outLiveScreen == 2) {

                    params.topMargin = BaseUtil.dip2px(mContext, 0);
                    params.addRule(RelativeLayout.LEFT_OF);

                    if (mVideoView != null) {
                        mVideoView.setLayoutParams(params);
                    }
                } else {
                    double propotion = 0.382;//黄金比例
                    double screenHeight = DeviceUtils.getScreenHeight(this);
                    int widthHeight = 16;
                    int widthWidth = 9;
                    int videoWidth = DeviceUtils.getScreenWidth(mContext);
                    double videoHeight = videoWidth * widthWidth / widthHeight;

                    params.topMargin = (int) ((screenHeight * propotion) - (videoHeight / 2)) + (PhoneStatusUtils.hasNotchScreen(this) ? StatusBarUtil.getStatusBarHeight(mContext) + BaseUtil.dip2px(mContext, 19) : 0);
                    params.height = (int) videoHeight;
                    params.addRule(RelativeLayout.LEFT_OF);
                    if (mVideoView != null) {
                        mVideoView.setLayoutParams(params);
                    }
                }
            } else {
                params.addRule(RelativeLayout.END_OF);
                mVideoView.setLayoutParams(params);
            }
            // Index 0 keeps the player beneath all overlays in the page layout.
            rlMuduActivity.addView(mVideoView, 0);
            if (NetUtil.getNetWorkState(mContext) != NetUtil.NETWORK_NONE && !endFlag) {

                mVideoView.setVisibility(View.VISIBLE);
            } else {
                mVideoView.setVisibility(View.INVISIBLE);
            }
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // 打榜任务
    ///////////////////////////////////////////////////////////////////////////

    private void showHitTaskListDialog(boolean isLandscape) {
        // Task buttons in the ranking list open products, open the chat keyboard or only report,
        // and each click is reported by name.
        hitTaskListDialog = new HitTaskListDialog(this, mRoomId);
        hitTaskListDialog.setCallBack(new HitListAdapter.OnHitCallBack() {
            @Override
            public void visitGood() {
                showProDialog();
                pageTranceHitTask("查看商品");
            }

            @Override
            public void addShopCart() {
                showProDialog();
                pageTranceHitTask("加购物车");
            }

            @Override
            public void likeLiver() {
                pageTranceHitTask("点赞主播");
            }

            @Override
            public void publishChat() {
                mMuduActivityView.showChatKeyBord();
                pageTranceHitTask("发布评论");
            }
        });

        if (isLandscape) {
            hitTaskListDialog.showDialogRight();
        } else {
            hitTaskListDialog.showDialogBottom();
        }
    }

    /**
     * Reported only with a real room id.
     */
    private void pageTranceHitTask(String adNameTask) {
        if (!TextUtils.isEmpty(mRoomId) && !mRoomId.equals("null")) {
            PageTranceUtils.reportedClickData("直播-点击打榜", "9060", PageTranceUtils.getParams(mRoomId, "ad_list_name", adNameTask));
        }
    }

    private void showHitRankListDialog(boolean isLandscape) {
        // Built fresh each time; it loads its own data from the industry and room ids.
        ActiveListDialog hitRankListDialog = new ActiveListDialog(this, mIndustryId, mRoomId);
        if (isLandscape) {
            hitRankListDialog.showDialogRight();
        } else {
            hitRankListDialog.showDialogBottom();
        }
    }

    private void showTaskListDialog(boolean isLandscape) {
        taskListDialog = new TaskListDialog(this, mRoomId);
        taskListDialog.setCallBack(new TaskListAdapter.OnTaskCallBack() {
            @Override
            public void careLiver(HitDto dto) {
                // A user already following uploads the follow task directly; others get the follow
                // dialog first.
                if (isCare) {
                    liveImpl.uploadCareLiverTask(mRoomId, mIndustryId, dto);
                } else {
                    showCareLiverDialog(dto);
                }
                pageTranceTask("关注主播");
            }

            @Override
            public void visitLive(HitDto dto, int time) {
                // Only 1 and 10 minutes start a timer; other values are ignored.
                if (time == 1) {
                    startOneMinuteVisitLive(dto);
                } else if (time == 10) {
                    startTenMinuteVisitLive(dto);
                }
            }

            @Override
            public void shareLiver(HitDto dto) {
                showShareDialog(true, dto);
                pageTranceTask("首次分享");
            }
        });

        if (isLandscape) {
            taskListDialog.showDialogRight();
        } else {
            taskListDialog.showDialogBottom();
        }
    }

    private void pageTranceTask(String adTask) {
        if (!TextUtils.isEmpty(mRoomId) && !mRoomId.equals("null")) {
            PageTranceUtils.reportedClickData("直播-点击任务", "9058", PageTranceUtils.getParams(mRoomId, "ad_task", adTask));
        }
    }


    /**
     * The dialog gets room info and counts; after a successful follow, the follow status is
     * re-queried for a logged-in user.
     */
    private void showCareLiverDialog(HitDto dto) {
        CareLiverDialog dialog = new CareLiverDialog(this, mBroadcastDesData, liveNumResponse, mRoomId, mIndustryId, dto);
        dialog.setCallBack(new CareLiverDialog.CareCallBack() {
            @Override
            public void login() {
                toLogin();
            }

            @Override
            public void success() {
                if (AuthHelper.isLogin()) {
                    liveImpl.queryNoticeStatus(mIndustryId);
                }
            }
        });
        dialog.showDialogCentre();
    }


    /**
     * 轮询获取数据
     */
    private void getPollData() {
        // First request after 1 s, then every 3 s. The runnable re-posts itself before the
        // request, so the loop continues even if the request fails; unSubscribe stops it.
        pollRunnable = new Runnable() {
            @Override
            public void run() {
                mPollHandler.postDelayed(this, 3000);
                getLiveNumImpl.registerStep(ParamsUtils.liveInfoParams(mRoomId), mContext);
            }
        };
        mPollHandler.postDelayed(pollRunnable, 1000);
    }

    /**
     * Asks the streaming service for the channel detail. Success, an empty answer and failure all
     * send the start-playing message, so the room-info HLS address is still played when no new
     * address is found.
     */
    private void requestPlayAddress(String channelId) {
        ApiLiveChannel channel = new ApiLiveChannel(channelId, "channelDetail");

        channel.channelDetail(new RequestHttp.MDRequestCallback() {
            @Override
            public void requestSuccess(String code, String response) {
                LogUtils.i("新的地址：", response);
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONArray array = new JSONArray(response);
                        // The address is read from element 0 of the array, then
                        // address.internal_pc[0].address. Any missing level makes an opt call
                        // return null and the next call throws, which the catch below also covers.
                        String address = array.optJSONObject(0).optJSONObject("address").optJSONArray("internal_pc").optJSONObject(0).optString("address");
                        if (!TextUtils.isEmpty(address)) {
                            msUri = address;
                        }
                    } catch (JSONException | NullPointerException e) {
                        e.printStackTrace();
                    }
                    // Playback starts after parsing; only a non-empty address replaces msUri.
                    muduVideoHandler.sendEmptyMessage(HandlerWhatStartPlaying);
                } else {
                    muduVideoHandler.sendEmptyMessage(HandlerWhatStartPlaying);
                }
            }

            @Override
            public void requestFailed(Exception e) {
                e.printStackTrace();
                muduVideoHandler.sendEmptyMessage(HandlerWhatStartPlaying);

            }
        });

    }

    /**
     * On finger up in a landscape room, the full-screen image hides. In a portrait room shown in
     * portrait, once the video is playing, a tap shows the hidden image, schedules its hide 3 s
     * later and consumes the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            LogUtils.e("WWW", "ACTION_UP--------------" + screenType);
            if (screenType == 2) {
                mMuduActivityView.getScreenImg().setVisibility(View.GONE);
            } else if (screenType == 1) {
                LogUtils.e("WWW", "横屏：--------" + mMuduActivityView.isLandScape());
                if (!mMuduActivityView.isLandScape()) {
                    LogUtils.e("WWW", "视频播放：--------" + isShowScreen);
                    // Only a hidden image is brought back; a visible one lets the event pass to
                    // the default handling.
                    if (isShowScreen) {
                        if (mMuduActivityView.getScreenImg().getVisibility() == View.GONE) {
                            mMuduActivityView.getScreenImg().setVisibility(View.VISIBLE);
                            startCountTimeThread();
                            return true;
                        }

                    }

                }

            }

        }

        return super.onTouchEvent(event);
    }

    @Override
    public void startCountTimeThread() {
        // No thread is created: a delayed message hides the image after 3 s. Repeated calls queue
        // several messages, and the first to arrive hides it.
        if (muduVideoHandler != null && !isDestroyed()) {
            muduVideoHandler.sendEmptyMessageDelayed(HandlerWhatFullScreen, 3000);
        }
    }
}
