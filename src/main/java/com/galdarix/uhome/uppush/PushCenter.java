/*
 * Acts as the central push hub. createInstance replaces the static instance, and init hands the
 * channel a reference to this object and installs a MessageDispatcher, so channel messages flow
 * through onMessageReceiver to the dispatcher. register looks up the channel token on the io
 * scheduler, builds a RegisterInfo from it and from Settings, and posts it with retries, reporting
 * on the ui scheduler. needRegister and two disposables let a newer register or an unRegister
 * cancel earlier work. Other calls wrap single data source requests, pass outcomes to optional
 * callbacks, or hold the badge count.
 */
package com.galdarix.uhome.uppush;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uppush.badge.BadgeDelegate;
import com.galdarix.uhome.uppush.callback.PushRegisterCallback;
import com.galdarix.uhome.uppush.callback.PushResultCallback;
import com.galdarix.uhome.uppush.callback.PushUnRegisterCallback;
import com.galdarix.uhome.uppush.channel.PushChannel;
import com.galdarix.uhome.uppush.data.PushData;
import com.galdarix.uhome.uppush.dispatcher.BroadcastSender;
import com.galdarix.uhome.uppush.dispatcher.DispatchInterface;
import com.galdarix.uhome.uppush.dispatcher.MessageDispatcher;
import com.galdarix.uhome.uppush.interceptors.MessageInterceptor;
import com.galdarix.uhome.uppush.model.api.MsgUnreadNumDto;
import com.galdarix.uhome.uppush.model.api.PushAbilityAction;
import com.galdarix.uhome.uppush.model.api.RegisterInfo;
import com.galdarix.uhome.uppush.model.api.ReportStatusBean;
import com.galdarix.uhome.uppush.model.api.ShortUrlRequestBean;
import com.galdarix.uhome.uppush.model.api.ShortUrlResponseBean;
import com.galdarix.uhome.uppush.provider.ModelProvider;
import com.galdarix.uhome.uppush.source.PushDataSource;
import com.galdarix.uhome.uppush.source.PushUtil;
import com.galdarix.uhome.uppush.util.MsgRetryWithDelay;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * <B>描述:</B> uppush 的统一分发器<p>
 * 各通道收到的消息会被统一交给此类中的 @{@link #onMessageReceiver(PushData)}<p>
 * MessageDispatcher 在 init 时通过 {@link #setDispatcher(DispatchInterface)} 设置<p>
 * 本类职责:<p>
 * 1. 作为各 message 消息的统一分发台,<p>
 * 2. 进行消息的注册<p>
 * 3. 回调消息注册的结果<p>
 */
public class PushCenter implements IPushCenter, PushChannel.MessageReceiver {
    private static final int MAX_NUM_REGISTER_UMS_RETRY = 4; // 注册uhome消息重试次数
    /**
     * Each reread waits 4 s, so a blank token can delay registration by up to 16 s.
     */
    private static final int MAX_NUM_GET_PUSHID_RETRY = 4; // 获取pushId重试次数
    /**
     * Null until createInstance runs; getInstance and isInitialized read it as is.
     */
    private static PushCenter instance;

    private ModelProvider modelProvider;
    private PushDataSource dataSource;
    private PushChannel pushChannel; // 通道
    private BroadcastSender broadcastSender;
    private UpPushScheduler scheduler;
    private DispatchInterface messageDispatcher; // dispatch to handler

    /**
     * False for each new instance; init sets it last, and later init calls then return at once.
     */
    private final AtomicBoolean initialized;
    /**
     * register sets it and unRegister clears it; a cleared flag skips a pending registration and
     * is read by the retry's needInterrupt.
     */
    private AtomicBoolean needRegister = new AtomicBoolean(true); // 是否需要注册到服务器

    private BadgeDelegate badgeDelegate;

    private Settings settings;

    /**
     * Nothing shown resets it, so token rereads are counted across all register calls of this
     * instance, not per call.
     */
    private int retryGetPushIdCount;

    /**
     * Token lookup of the latest register call; the next register disposes it, so an older lookup
     * never reaches the registration step.
     */
    private Disposable getPushIdDisposable;
    /**
     * The server registration of the last register call, with its retries.
     */
    private Disposable registerDisposable;

    /**
     * Static, so the count survives createInstance replacing the instance; setBadge and
     * getBadgeCount reach it through this.
     */
    private static int badgeCount;

    public void setBadgeDelegate(BadgeDelegate badgeDelegate) {
        this.badgeDelegate = badgeDelegate;
    }

    private PushCenter(ModelProvider modelProvider, PushDataSource dataSource, PushChannel pushChannel,
                       BroadcastSender broadcastSender, UpPushScheduler scheduler) {
        Log.initialize();
        this.settings = Settings.getInstance();
        this.modelProvider = modelProvider;
        this.dataSource = dataSource;
        this.pushChannel = pushChannel;
        this.broadcastSender = broadcastSender;
        this.scheduler = scheduler;

        this.initialized = new AtomicBoolean(false);
        Log.logger().info("PushCenter was initialized");
    }

    public void addMessageInterceptor(MessageInterceptor interceptor) {
        // Interceptors are kept in Settings, not in this instance.
        if (settings != null) {
            settings.addInterceptor(interceptor);
        }
    }

    public void removeMessageInterceptor(MessageInterceptor interceptor) {
        if (settings != null) {
            settings.removeInterceptor(interceptor);
        }
    }

    /**
     * 每次调用都会创建新的实例并替换当前实例
     */
    public static PushCenter createInstance(ModelProvider modelProvider, PushDataSource dataSource, PushChannel pushChannel,
                                            BroadcastSender broadcastSender, UpPushScheduler scheduler) {
        // The old instance is neither disposed nor copied from; the new one starts uninitialized
        // and needs its own init.
        instance = new PushCenter(modelProvider, dataSource, pushChannel, broadcastSender, scheduler);
        return instance;
    }

    /**
     * 返回实例
     *
     * @return
     */
    public static PushCenter getInstance() {
        return instance;
    }

    /**
     * 初始化
     */
    @Override
    public void init(boolean foreground) {
        // A second init only logs; channel and dispatcher stay as the first init set them.
        if (initialized.get()) {
            Log.logger().info("PushCenter has already initialized");
            return;
        }

        // Without a channel from createInstance, the one configured in Settings is used and kept.
        if (this.pushChannel == null) {
            this.pushChannel = Settings.getInstance().getPushChannel();
        }

        // If neither exists, init still completes; getPushId then returns an empty string, and
        // clearNotification tries Settings again.
        if (this.pushChannel != null) {
            this.pushChannel.init(this, foreground);
        }

        // Set after the channel's init, so a message the channel delivers during that init is
        // dispatched only if setDispatcher already ran; this MessageDispatcher then replaces any
        // earlier one.
        setDispatcher(new MessageDispatcher()); // 确保 messageDispatcher 被设置

        initialized.set(true); // 防止重复 init
    }

    /**
     * 判断是否中心已被初始化
     *
     * @return true 已初始化，反之未初始化
     */
    public static boolean isInitialized() {
        // False before createInstance has run, rather than failing on a null instance.
        if (getInstance() == null) {
            return false;
        }
        return getInstance().initialized.get();
    }

    /**
     * 设置消息的分发器
     *
     * @param messageDispatcher
     */
    void setDispatcher(DispatchInterface messageDispatcher) {
        // init overwrites this, so a dispatcher set before init lasts only until init.
        this.messageDispatcher = messageDispatcher;
    }

    /**
     * 上层取出当前的消息分发器
     *
     * @return dispatches
     */
    DispatchInterface getDispatcher() {
        return this.messageDispatcher;
    }

    /**
     * 获取初始化后的 PushChannel
     *
     * @return
     */
    PushChannel getPushChannel() {
        // Before init this is only the channel given to createInstance, possibly null.
        return this.pushChannel;
    }

    /**
     * 通道推送id获取后，上报到uhome server.
     *
     * @param callback
     */
    @Override
    public void register(PushRegisterCallback callback) {
        // A null action set reaches Settings and RegisterInfo as null.
        register(null, callback);
    }

    /**
     * 注册Push,上报到服务器
     *
     * @param callback
     */
    @Override
    public void register(Set<PushAbilityAction> set, PushRegisterCallback callback) {
        // Setting it back to true lets a register after unRegister proceed; the pending lookup of
        // an earlier call is cancelled just below.
        needRegister.set(true);
        if (getPushIdDisposable != null && !getPushIdDisposable.isDisposed()) {
            getPushIdDisposable.dispose();
        }
        // Likewise a registration of an earlier call still retrying with its older info.
        disposeRegistration();

        // The create block runs on the io scheduler and blocks that thread while waiting for a
        // token.
        getPushIdDisposable = Observable.create((ObservableOnSubscribe<AtomicReference<String>>) emitter -> {
            // copy localtoken to account token
            dataSource.saveAccessToken();
            // get pushId
            Log.logger().info("find PushId task work on {} Thread.", Thread.currentThread());
            String pushId = modelProvider.getPushToken();
            // Rereads the token while it is blank, using the shared counter: checks at 0 to 3
            // pass, so there are at most four rereads; after that the last value, blank or null,
            // is emitted anyway.
            while (!UpBaseHelper.isNotBlank(pushId) && retryGetPushIdCount++ < MAX_NUM_GET_PUSHID_RETRY) {
                try {
                    Thread.sleep(4000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pushId = modelProvider.getPushToken();
            }

            // Wrapping lets a null token be emitted, since RxJava rejects null items passed to
            // onNext.
            AtomicReference<String> aPushId = new AtomicReference<>();
            aPushId.set(pushId);
            emitter.onNext(aPushId);
            emitter.onComplete();
        })
                // run on io thread
                .subscribeOn(scheduler.io())
                // Call backs on main thread
                .observeOn(scheduler.ui())
                .subscribe(pushId -> {
                    Log.logger().info("got pushId is :" + pushId);
                    // An unRegister during the lookup clears the flag, so no registration is sent
                    // and the callback is never called.
                    if (!(needRegister.get())) {
                        Log.logger().info("need register, needRegister is false");
                        return;
                    }
                    // Saved even when null, replacing any set from an earlier call.
                    Settings.getInstance().setAppRegAbilityActions(set);
                    // The fixed first argument "33" is passed as is; the manufacturer message
                    // state is sent as "1" or "0".
                    RegisterInfo registerInfo = new RegisterInfo.Builder("33", pushId.get())
                            .setPushLibAbilityActions(Settings.getInstance().getPushLibProviderAbility())
                            .setAppRegAbilityActions(set)
                            .setBuildModel(modelProvider.getBuildModel())
                            .setMfrsChan(Settings.getInstance().getMfrsChan())
                            .setMfrsRegId(Settings.getInstance().getMfrsRegId())
                            .setMfrsMsgOpen(Settings.getInstance().isMfrsMsgOpen() ? "1" : "0")
                            .setChannelId(pushChannel.getChannelId())
                            .build();

                    // Only this success path reaches the callback; a lookup error is just logged
                    // by the handler below.
                    registerToServer(registerInfo, callback);
                }, e -> Log.logger().warn("get pushId error, " + e));
    }

    @Override
    public String getPushId() {
        // Falls back to an empty string rather than null when not initialized or without a
        // channel.
        if (isInitialized() && pushChannel != null) {
            return pushChannel.getPushId();
        } else {
            Log.logger().warn("getPushId failed，PushCenter is not initialized or pushChannel is null." +
                            " isInitialized = {} pushChannel   == {}",
                    isInitialized(), pushChannel);
        }
        return "";
    }

    private void registerToServer(final RegisterInfo registerInfo, final PushRegisterCallback callback) {
        Log.logger().info("[start] register push to server info is {}", registerInfo);

        // 向服务端注册Push失败后, 会进行重试
        dataSource.registerMessage(registerInfo)
                .retryWhen(new MsgRetryWithDelay(MAX_NUM_REGISTER_UMS_RETRY, 5 * 1000) {
                    // Consulted by MsgRetryWithDelay, built with 4 and 5 * 1000 ms; returns true
                    // once unRegister has cleared needRegister.
                    @Override
                    public boolean needInterrupt() {
                        return !(needRegister.get());
                    }
                })
                // run on io thread
                .subscribeOn(scheduler.io())
                // Call backs on main thread
                .observeOn(scheduler.ui())
                .subscribe(new Observer<UpBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        // Kept so the next register or unRegister can cancel this request and its
                        // retries through disposeRegistration.
                        registerDisposable = disposable;
                    }

                    @Override
                    public void onNext(UpBaseResult result) {
                        Log.logger().info("register push to server Result {}", result);
                        // Without a callback the result is only logged.
                        if (callback == null) {
                            return;
                        }
                        // A successful result with push id "abc" gives 200, and with an empty id
                        // 201; the text adds the server's extra code and info.
                        int code = convertRegisterCode(result.isSuccessful(), registerInfo.getPushId());
                        String type = PushUtil.registerResultDesc(code);
                        callback.onRegisterResult(code, "ret=" + type + ";regid=" + registerInfo.getPushId()
                                + ";retCode=" + result.getExtraCode() + ";retInfo=" + result.getExtraInfo());
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.logger().info("register push to server error {}", e);
                        if (callback == null) {
                            return;
                        }
                        // Errors that get past retryWhen land here; the code is 101 or 102, and
                        // the message carries no server fields.
                        int code = convertRegisterCode(false, registerInfo.getPushId());
                        String type = PushUtil.registerResultDesc(code);
                        callback.onRegisterResult(code, "ret=" + type + ";regid=" + registerInfo.getPushId());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The field is not cleared; disposing an already disposed request again has no effect in
     * RxJava.
     */
    private void disposeRegistration() {
        if (registerDisposable != null) {
            registerDisposable.dispose();
        }
    }

    /**
     * A null or empty id gives 201 on success and 101 on failure; any other id gives 200 or 102.
     */
    private int convertRegisterCode(boolean successful, String pushId) {
        if (pushId == null || pushId.length() == 0) {
            return successful ? 201 : 101;
        }
        return successful ? 200 : 102;
    }

    public boolean isMainActivityExist() {
        // False when no model provider was given to createInstance.
        if (modelProvider == null) {
            return false;
        }
        return modelProvider.isMainActivityExist();
    }

    /**
     * 反注册
     *
     * @param callback
     */
    @Override
    public void unRegister(PushUnRegisterCallback callback) {
        needRegister.set(false);// 中断进行中的注册
        // a retry already waiting would still go out
        disposeRegistration();

        // The unregister request is sent once with no retry, and its disposable is not kept, so
        // nothing cancels it; a pending token lookup is not disposed, but the cleared flag makes
        // it skip registration.
        dataSource.unRegister()
                .subscribeOn(scheduler.io())
                .observeOn(scheduler.ui())
                .subscribe(new Observer<UpBaseResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UpBaseResult baseResult) {
                        if (callback == null) {
                            return;
                        }
                        callback.onUnRegisterResult(baseResult.isSuccessful(), baseResult.getExtraInfo());
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callback == null) {
                            return;
                        }
                        callback.onUnRegisterResult(false, e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    public void reportStatus(String taskId, PushResultCallback<String> callback) {
        // A null or empty task id fails at once, with no request, through the callback if there is
        // one.
        if (taskId == null || taskId.length() == 0) {
            if (callback == null) {
                return;
            }
            callback.onResult(false, "TaskId is null or empty");
            return;
        }

        ReportStatusBean reportStatusBean = new ReportStatusBean();
        reportStatusBean.setTaskId(taskId);
        // Unlike register and unRegister, no schedulers are applied, so callbacks run on whatever
        // thread the data source observable emits on.
        dataSource.reportStatus(reportStatusBean)
                .subscribe(reportStatusResponse -> {
                    if (reportStatusResponse.isSuccessful()) {
                        // Settings is told of a successful read report before the callback runs.
                        Settings.getInstance().onReportPushHasReadSuccessful();
                        Log.logger().info("[ReportStatus] reportStatus is success");
                        if (callback != null) {
                            callback.onResult(true, reportStatusResponse.getExtraInfo());
                        }
                    } else {
                        Log.logger().error("[ReportStatus] ReportStatus fail" + reportStatusResponse.getErrorCode());
                        if (callback != null) {
                            // On failure the message is the server error code as text.
                            callback.onResult(false, String.valueOf(reportStatusResponse.getErrorCode()));
                        }
                    }
                }, throwable -> {
                    Log.logger().error("[ReportStatus] ReportStatus fail" + throwable.toString());
                    if (callback != null) {
                        callback.onResult(false, throwable.toString());
                    }
                });
    }

    @Override
    public void getUnReadCount(PushResultCallback<List<MsgUnreadNumDto>> callback) {
        // Threading is the same as in reportStatus; on any failure the callback gets null instead
        // of a list.
        dataSource.getUnreadCount().subscribe(response -> {
                    if (response.isSuccessful()) {
                        Log.logger().info("getUnReadCount is success");
                        if (callback != null) {
                            callback.onResult(true, response.getRetData());
                        }
                    } else {
                        Log.logger().error("getUnReadCount fail" + response.getErrorCode());
                        if (callback != null) {
                            callback.onResult(false, null);
                        }
                    }
                }, throwable -> {
                    Log.logger().error("getUnReadCount fail", throwable);
                    if (callback != null) {
                        callback.onResult(false, null);
                    }
                }
        );
    }

    @Override
    public void batchConvertShortUrl(String[] urls, PushResultCallback<List<ShortUrlResponseBean.ShortUrlItemBean>> callback) {
        // The urls array goes to ShortUrlRequestBean.build unchecked; success passes the
        // response's extra data, and failure passes null.
        dataSource.batchConvertShortUrl(ShortUrlRequestBean.build(urls)).subscribe(response -> {
            if (response.isSuccessful()) {
                Log.logger().info("batchConvertShortUrl is success");
                if (callback != null) {
                    callback.onResult(true, response.getExtraData());
                }
            } else {
                Log.logger().error("batchConvertShortUrl fail" + response.getErrorCode());
                if (callback != null) {
                    callback.onResult(false, null);
                }
            }
        }, throwable -> {
            Log.logger().error("batchConvertShortUrl fail", throwable);
            if (callback != null) {
                callback.onResult(false, null);
            }
        });
    }

    /**
     * 收到消息或通知打开事件，交给分发器进行分发
     *
     * @param message
     */
    @Override
    public void onMessageReceiver(PushData message) {
        // Messages arriving before a dispatcher is installed are dropped, not queued.
        if (messageDispatcher == null) {
            return;
        }
        if (message == null) {
            return;
        }
        // A message with no payload still passes when its receive type is NOTIFICATION_OPEN, so
        // notification-open events reach the dispatcher.
        if (message.getMessage() == null &&
                !"NOTIFICATION_OPEN".equals(message.getReceiveType())) {
            return;
        }
        // The broadcast sender from createInstance goes along, possibly null.
        messageDispatcher.dispatch(message, broadcastSender);
    }

    public void setBadge(int badgeCount) {
        // Negative counts are stored as 0, so -3 becomes 0; ActivityLifecycle calls this with 0
        // from a pool thread when the app returns to the foreground.
        this.badgeCount = badgeCount < 0 ? 0 : badgeCount;
        if (badgeDelegate == null) {
            return;
        }
        badgeDelegate.setBadgeCount(badgeCount);
    }

    public int getBadgeCount() {
        // Reads the static field, so any instance returns the last value set.
        return this.badgeCount;
    }

    /**
     * 清理通知
     *
     * @param mfrsNotifyId
     */
    public void clearNotification(int mfrsNotifyId, String reason) {
        if (reason == null || reason.length() == 0) {
            // The Throwable puts the caller's stack trace in the log.
            Log.logger().warn("clear notification not declare reason", new Throwable());
        }
        Log.logger().warn("clear notification reason {}", reason);
        // Falls back to the Settings channel and keeps it in the field for later calls.
        if (pushChannel == null) {
            Log.logger().warn("can't clear Notification , cause PushChannel is null!");
            pushChannel = Settings.getInstance().getPushChannel();
        }
        pushChannel.clearNotification(mfrsNotifyId);
    }
}
