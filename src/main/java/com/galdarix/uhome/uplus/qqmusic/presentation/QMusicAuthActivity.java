/*
 * Obtains a QQ Music authorization (openId, openToken, expireTime) for this app through the QQ
 * Music bound-service API, reports one result through CallBackManager and then closes itself.
 * onCreate registers a local broadcast receiver, shows a loading dialog, starts the QQ Music
 * process and binds its service. onServiceConnected then sends "hi", and pareCode routes the
 * returned code to one of three steps: the auth request, caller verification, or a delayed login.
 * The login and verify results come back as local broadcasts that call startAidlAuth or sayHi
 * again. The fields timeOutDetailCode/timeOutDetailInfo and callBackTimeOutError decide which
 * error the 7 s timer and the dialog dismissal report, and both notifyRecevier overloads end with
 * finish().
 */
package com.galdarix.uhome.uplus.qqmusic.presentation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.view.MenuItem;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.growingio.android.sdk.autotrack.inject.ActivityInjector;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.tencent.qqmusic.third.api.contract.CommonCmd;
import com.tencent.qqmusic.third.api.contract.IQQMusicApi;
import com.tencent.qqmusic.third.api.contract.IQQMusicApiCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音乐授权activity
 */
public class QMusicAuthActivity extends Activity implements ServiceConnection {
    /**
     * Each code/info pair becomes retCode/retInfo in the two-string notifyRecevier. Codes 240006
     * to 240010 are timeout variants, and which one is used depends on the step the flow was
     * waiting on.
     */
    public static final String CODE_ERROR = "240000";
    public static final String INFO_ERROR = "未安装QQ音乐";

    public static final String CODE_ERROR1 = "240001";
    public static final String INFO_ERROR1 = "QQ音乐初始化失败";

    public static final String CODE_ERROR2 = "240002";
    public static final String INFO_ERROR2 = "QQ音乐服务断开";

    public static final String CODE_ERROR3 = "240003";
    public static final String INFO_ERROR3 = "用户未登陆";

    public static final String CODE_ERROR4 = "240004";
    public static final String INFO_ERROR4 = "用户取消授权";

    public static final String CODE_ERROR5 = "240005";
    public static final String INFO_ERROR5 = "QQ音乐授权失败";

    public static final String CODE_ERROR6 = "240006";
    public static final String INFO_ERROR6 = "QQ音乐授权超时，用户长时间未操作";

    public static final String CODE_ERROR7 = "240007";
    public static final String INFO_ERROR7 = "QQ音乐verify结果返回超时";

    public static final String CODE_ERROR8 = "240008";
    public static final String INFO_ERROR8 = "QQ音乐无权限，登陆结果返回超时";

    public static final String CODE_ERROR9 = "240009";
    public static final String INFO_ERROR9 = "QQ音乐未登陆，登陆结果返回超时";

    public static final String CODE_ERROR10 = "240010";
    public static final String INFO_ERROR10 = "QQ音乐初始化无权限，登陆结果返回超时";

    /**
     * ACTION_REQUEST_AUTH is both the remote command passed to executeAsync and the "action" query
     * value added to the login callback URL. The receiver compares the returned "action" extra
     * with it to choose between resuming auth and redoing sayHi.
     */
    public static final String ACTION_SAY_HI = "sayHi";
    public static final String ACTION_REQUEST_AUTH = "requestAuth";

    /*7s 没有结果回调则认为超时*/
    public static final int timeout = 7 * 1000;
    /*loading时间30s*/
    public static final int dialogTimeout = 30;
    /**
     * The what value of the timeout message; startTimer and stopTimer remove by this value, so at
     * most one timeout is pending.
     */
    public static final int msgCode = 0x16;
    /**
     * Stays false until the first onPause, so the 7 s timer only starts once the activity resumes
     * after being covered, not on its first display.
     */
    private boolean canStartTimer = false;

    /**
     * Null until onServiceConnected; sayHi and startAidlAuth both check it before calling the
     * service.
     */
    private IQQMusicApi qqmusicApi;
    /**
     * Written inside the bind retry chain and read on the main thread in its subscriber.
     */
    private boolean isBound;
    private PluginsProgressDialog loadingDialog = null;
    /**
     * While true, any dismissal of the loading dialog is reported as a timeout error;
     * dismissDialog clears it first so a dismissal in onDestroy reports nothing.
     */
    private boolean callBackTimeOutError = true;
    /**
     * Starts at 240006 and is overwritten before each wait: verifyRequest sets 240007, and the
     * login branches set 240008, 240009 or 240010. The timer handler then reports whichever step
     * stalled.
     */
    private String timeOutDetailCode = CODE_ERROR6;
    private String timeOutDetailInfo = INFO_ERROR6;
    /**
     * Built with the no-argument Handler constructor while the activity is created on the main
     * thread, so handleMessage runs on the main looper.
     */
    private final Handler timerOut = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only reached if 7 s passed after startTimer with no stopTimer or restart in between;
            // the pair stored in the timeout fields is reported and the activity finishes.
            if (msg.what == msgCode) {
                UpPluginLog.logger().error("handleMessage");
                notifyRecevier(timeOutDetailCode, timeOutDetailInfo);
            }
        }
    };

    /**
     * Handles the three actions registered in registerReceiver: login success, login failure, and
     * otherwise a verification result read from the "ret" extra.
     */
    private final BroadcastReceiver recevicer = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("qq_music_login_success".equalsIgnoreCase(action)) {
                if (intent != null && intent.getExtras() != null) {
                    // A value equal to ACTION_REQUEST_AUTH resumes the auth request; any other
                    // value, including null or "sayHi", restarts the handshake from sayHi.
                    String retAction = intent.getExtras().getString("action");
                    UpPluginLog.logger().error("qq音乐登陆成功");
                    if (ACTION_REQUEST_AUTH.equalsIgnoreCase(retAction)) {
                        UpPluginLog.logger().error("重新发起qq授权");
                        startAidlAuth();
                    } else {
                        UpPluginLog.logger().error("重新发起qq音乐初始化");
                        sayHi();
                    }
                }
            } else if ("qq_music_login_failed".equalsIgnoreCase(action)) {
                UpPluginLog.logger().info("qq音乐登陆失败");
                // A failed login ends the flow with 240003.
                notifyRecevier(CODE_ERROR3, INFO_ERROR3);
            } else {
                if (intent != null && intent.getExtras() != null) {
                    String ret = intent.getExtras().getString("ret");
                    UpPluginLog.logger().error("qq音乐校验app返回码 ret:" + ret);
                    // equalsIgnoreCase on the literal returns false for a null ret. "0" proceeds
                    // to auth, "-2" reports 240004, and any other value, null included, reports
                    // 240005.
                    if ("0".equalsIgnoreCase(ret)) {
                        startAidlAuth();
                    } else if ("-2".equalsIgnoreCase(ret)) {
                        UpPluginLog.logger().error("用户取消授权");
                        notifyRecevier(CODE_ERROR4, INFO_ERROR4);
                    } else {
                        UpPluginLog.logger().error("qq音乐校验app失败");
                        notifyRecevier(CODE_ERROR5, INFO_ERROR5);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The receiver is registered and the dialog shown before anything that can produce a
        // result, so early broadcasts and dismissals are not missed. If the process start returns
        // -1, the error is reported with 240000 and binding is skipped.
        super.onCreate(savedInstanceState);
        registerReceiver();
        showDialog();
        int code = startQQMusic();
        if (code == -1) {
            notifyRecevier(CODE_ERROR, INFO_ERROR);
            return;
        }
        /*延时100毫秒后绑定服务，失败最多重试两次*/
        Observable.just(1).delay(100, TimeUnit.MILLISECONDS).map(new Function<Integer, Boolean>() {
            @Override
            public Boolean apply(Integer retry) throws Exception {
                isBound = bindQQMusicApiService();
                UpPluginLog.logger().error("isBound={}", isBound);
                if (!isBound) {
                    UpPluginLog.logger().error("bindQQMusicApiService failed,maybe retry");
                    throw new Exception("bindQQMusicApiService failed");
                }
                return isBound;
            }
        }).retry(2).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (!isBound) {
                            notifyRecevier(CODE_ERROR5, "绑定QQ音乐服务失败");
                        }
                        UpPluginLog.logger().error("finally isBound={}", isBound);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Runs only after all three bind attempts failed, or if the bind call
                        // itself threw.
                        UpPluginLog.logger().error("bindQQMusicApiService ={}", throwable);
                        notifyRecevier(CODE_ERROR5, "绑定QQ音乐服务失败");
                    }
                });
    }

    /**
     * 页面暂停过后，再次显示时启动倒计时
     */
    @Override
    protected void onResume() {
        // Each resume after a pause restarts a full 7 s window in which some result must arrive,
        // or timerOut reports the current timeout code.
        super.onResume();
        UpPluginLog.logger().error("onResume");
        if (canStartTimer) {
            startTimer();
        }
    }


    /**
     * 页面暂停时停止倒计时
     */
    @Override
    protected void onPause() {
        // Stopping here keeps the timeout from firing while another screen, such as the login or
        // verify page, is in front; canStartTimer arms it for the next resume.
        super.onPause();
        UpPluginLog.logger().error("onPause");
        stopTimer();
        canStartTimer = true;
    }

    /**
     * Reuses one dialog and sets its dismiss listener again on each call. A dismissal while
     * callBackTimeOutError is true reports 240010 if that is the stored code and 240006 otherwise.
     * For example, after verifyRequest stored 240007, a dismissal reports 240006.
     */
    private void showDialog() {
        UpPluginLog.logger().error("showDialog");
        if (loadingDialog == null) {
            loadingDialog = new PluginsProgressDialog(this, false);
        }
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                UpPluginLog.logger().error("loadingDialog OnDismissListener");
                if (callBackTimeOutError) {
                    UpPluginLog.logger().error("loadingDialog auto dismiss,callback timeout error");
                    if (timeOutDetailCode.equalsIgnoreCase(CODE_ERROR10)) {
                        notifyRecevier(CODE_ERROR10, INFO_ERROR10);
                    } else {
                        notifyRecevier(CODE_ERROR6, INFO_ERROR6);
                    }
                }
            }
        });
        if (!loadingDialog.isShowing()) {
            // Shows the loading text with dialogTimeout (30) as the last argument; the dialog is
            // shown only if it is not already visible.
            loadingDialog.show(com.galdarix.uhome.uplus.plugins.qqmusic.R.string.plugins_auth_loading, false, dialogTimeout);
        }
    }

    /**
     * Clears callBackTimeOutError before dismissing so the listener does not send a timeout error;
     * it is called only from onDestroy.
     */
    private void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            callBackTimeOutError = false;
            loadingDialog.dismiss();
        }
    }


    /**
     * Uses LocalBroadcastManager, so only broadcasts sent in this app process through the same
     * manager reach the receiver; onDestroy unregisters it.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("callback_verify_notify");
        filter.addAction("qq_music_login_failed");
        filter.addAction("qq_music_login_success");
        LocalBroadcastManager.getInstance(this).registerReceiver(recevicer, filter);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is wrapped, CommonCmd is initialized with Config.BIND_PLATFORM, and only then
        // is the "hi" handshake sent.
        UpPluginLog.logger().error("onServiceConnected");
        /*1. 获取实例*/
        qqmusicApi = IQQMusicApi.Stub.asInterface(service);
        /*2. 请求初始化*/
        CommonCmd.init(Config.BIND_PLATFORM);
        /*3. 发起hi */
        sayHi();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        UpPluginLog.logger().error("onServiceDisconnected");
        // Losing the service connection at any point reports 240002 and finishes.
        notifyRecevier(CODE_ERROR2, INFO_ERROR2);
    }

    @Override
    public void finish() {
        // Removes the exit animation for every finish, including the ones inside both
        // notifyRecevier overloads.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All cleanup shares one try block, so if one step throws (for example, unbindService when
        // the service was never bound) the later steps are skipped and the exception is only
        // logged. stopTimer runs first so no timeout fires after destroy.
        try {
            stopTimer();
            dismissDialog();
            LocalBroadcastManager.getInstance(this).unregisterReceiver(recevicer);
            unbindService(this);
        } catch (Exception e) {
            UpPluginLog.logger().info("onDestroy exception={}", e);
        }
        UpPluginLog.logger().info("onDestroy");
    }

    /**
     * 通过AIDL绑定qq音乐授权服务
     */
    private boolean bindQQMusicApiService() {
        // The intent is explicit, with both package and component set to the QQ Music API service.
        Intent intent = new Intent("com.tencent.qqmusic.third.api.QQMusicApiService");
        intent.setPackage("com.tencent.qqmusic");
        ComponentName componentName = new ComponentName("com.tencent.qqmusic",
                "com.tencent.qqmusic.third.api.QQMusicApiService");
        intent.setComponent(componentName);
        /*Meizu手机在bindService之前先startService一次*/
        if (Build.BRAND.equalsIgnoreCase("Meizu")) {
            UpPluginLog.logger().error("Meizu startService first");
            try {
                startService(intent);
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
            }
        }
        // True only means the bind was requested; qqmusicApi is set later in onServiceConnected.
        return bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    /**
     * 启动QQ音乐Service
     */
    private int startQQMusic() {
        // The package name is stored in the shared static Config.qqMusicHost before the process is
        // started. Per the comment below, -1 means the start failed, and onCreate treats only -1
        // as failure.
        Config.qqMusicHost = getPackageName();
        UpPluginLog.logger().info("startQQMusic packageName={}", Config.qqMusicHost);
        int code = CommonCmd.startQQMusicProcess(QMusicAuthActivity.this, getPackageName());
        /*-1：服务启动失败*/
        UpPluginLog.logger().error("startQQMusic code={}", code);
        return code;
    }

    /**
     * Waits 2 s, then opens the QQ Music login on the main thread. The callback URL carries the
     * action so the login broadcast can resume the right step. Errors are only logged, leaving the
     * result to the timer or the dialog.
     */
    private void launcherQmusicLogin(final String callBackUrl) {
        /*延时两秒后发起登录*/
        Observable.just(1).delay(2 * 1000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        UpPluginLog.logger().error("launcherQmusicLogin callBackUrl={}", callBackUrl);
                        /*非认证情况下调用登录接口*/
                        CommonCmd.loginQQMusic(QMusicAuthActivity.this, callBackUrl);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        UpPluginLog.logger().error("launcherQmusicLogin ={}", throwable);
                    }
                });
    }

    /**
     * Calls "hi" synchronously over the binder. If qqmusicApi is null, the call throws, or it
     * returns null, retBundle stays null, getCode returns -1, and pareCode reports 240001.
     */
    private void sayHi() {
        UpPluginLog.logger().info("=======sayHi=======");
        Bundle bundle = new Bundle();
        /*输入参数 SDK版本号 */
        bundle.putInt("sdkVersionCode", 10000);
        Bundle retBundle = null;
        try {
            if (qqmusicApi != null) {
                retBundle = qqmusicApi.execute("hi", bundle);
                int code = retBundle.getInt("code");
                UpPluginLog.logger().error("sayHi code={}", code);
            } else {
                UpPluginLog.logger().error("sayHi qqmusicApi is null");
            }
        } catch (Exception e) {
            UpPluginLog.logger().error("sayHi exception={}", e);
        }
        int code = getCode(retBundle);
        pareCode(code, ACTION_SAY_HI);
    }

    /**
     * Routes the code: 0 goes to auth, 5 to verifyRequest, 7 and 12 to login, and anything else to
     * 240001. Example: code 7 stores 240009 and logs in with the callback URL plus
     * "?action=sayHi", which later leads back to sayHi. From here, 12 stores 240010; startAidlAuth
     * uses 240008 for the same code.
     */
    private void pareCode(int code, String action) {
        final String callBackUrl = Config.getQqMusicCallBackUrl() + "?action=" + action;
        if (code == 0) {
            startAidlAuth();
        } else if (code == 5) {
            verifyRequest();
        } else if (code == 7) {
            /* 7：用户未登录*/
            UpPluginLog.logger().error("sayHi 初始化失败,code={},用户未登录", code);
            /*非认证情况下调用登录接口*/
            UpPluginLog.logger().error("发起loginQQMusic，callback_url={}", callBackUrl);
            timeOutDetailCode = CODE_ERROR9;
            timeOutDetailInfo = INFO_ERROR9;
            launcherQmusicLogin(callBackUrl);
        } else if (code == 12) {
            /* 12：用户未同意qq音乐相关权限*/
            UpPluginLog.logger().error("sayHi 初始化失败,code={},用户未同意qq音乐相关权限", code);
            UpPluginLog.logger().error("发起loginQQMusic，callback_url={}", callBackUrl);
            timeOutDetailCode = CODE_ERROR10;
            timeOutDetailInfo = INFO_ERROR10;
            launcherQmusicLogin(callBackUrl);
        } else {
            UpPluginLog.logger().error("sayHi 初始化失败,code={}", code);
            notifyRecevier(CODE_ERROR1, INFO_ERROR1);
        }
    }

    /**
     * Returns -1 only for a null bundle. Because Bundle.getInt defaults to 0, a bundle without
     * "code" counts as 0 and leads to startAidlAuth.
     */
    private int getCode(Bundle bundle) {
        int code = -1;
        if (bundle != null) {
            code = bundle.getInt("code");
            UpPluginLog.logger().info("pareResult code={}", code);
        }
        return code;
    }


    /**
     * Removing first keeps exactly one pending timeout, and the delay is 7000 ms.
     */
    private void startTimer() {
        UpPluginLog.logger().error("clearTimer");
        timerOut.removeMessages(msgCode);
        UpPluginLog.logger().error("startTimer");
        timerOut.sendEmptyMessageDelayed(msgCode, 7 * 1000);
    }

    private void stopTimer() {
        UpPluginLog.logger().error("stopTimer");
        timerOut.removeMessages(msgCode);
    }

    /**
     * 校验调用方app身份
     */
    private void verifyRequest() {
        // The sign is the current time in milliseconds encrypted by OpenIDHelper. The timeout pair
        // switches to 240007 before the call, and the receiver's final branch handles the "ret"
        // result.
        String validateSign = OpenIDHelper.getEncryptString(String.valueOf(System.currentTimeMillis()));
        String packageName = getPackageName();
        UpPluginLog.logger().error("verifyRequest，packageName={}", packageName);
        timeOutDetailCode = CODE_ERROR7;
        timeOutDetailInfo = INFO_ERROR7;
        CommonCmd.verifyCallerIdentity(this, "103", packageName,
                validateSign, Config.getQqMusicCallBackUrl());
    }

    /**
     * The encrypted timestamp is sent with the async requestAuth call. In the reply, code 0 is
     * decrypted, parsed and checked with sign and nonce. Success reports openId, openToken and
     * expireTime; a null decrypt, a missing JSON field or a bad sign all report 240005. Code 7
     * logs in with "?action=requestAuth" and code 12 does the same, storing 240009 and 240008
     * respectively.
     */
    private void startAidlAuth() {
        UpPluginLog.logger().error("startAidlAuth");
        //加密接口
        String encryptString = OpenIDHelper.getEncryptString(String.valueOf(System.currentTimeMillis()));
        Bundle bundle = new Bundle();
        bundle.putString("encryptString", encryptString);
        /*2. 调用QQ音乐授权接口*/
        try {
            if (qqmusicApi == null) {
                UpPluginLog.logger().error("startAidlAuth 失败,qqmusicApi=null");
                notifyRecevier(CODE_ERROR5, "requestAuth失败");
                return;
            }
            qqmusicApi.executeAsync(ACTION_REQUEST_AUTH, bundle, new IQQMusicApiCallback.Stub() {
                @Override
                public void onReturn(Bundle retData) throws RemoteException {
                    int code = retData.getInt("code");
                    if (code == 0) {
                        String content = retData.getString("encryptString");
                        boolean isSuccess = false;
                        String decrypt = OpenIDHelper.decryptQQMEncryptString(content);
                        if (decrypt != null) {
                            try {
                                JSONObject result = new JSONObject(decrypt);
                                // 获取签名
                                String sign = result.getString("sign");
                                // 获取随机数
                                String nonce = result.getString("nonce");
                                // 授权结果校验 第一步获取 sign 后获取nonce进行校验
                                if (OpenIDHelper.checkQMSign(sign, nonce)) {
                                    String openId = result.getString("openId");
                                    String openToken = result.getString("openToken");
                                    String expireTime = result.getString("expireTime");
                                    UpPluginLog.logger().error("授权成功openId={},expireTime={}", openId, expireTime);
                                    notifyRecevier(openId, openToken, expireTime);
                                    isSuccess = true;
                                } else {
                                    /*认证失败*/
                                    UpPluginLog.logger().error("startAidlAuth 检查签名失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                UpPluginLog.logger().error("startAidlAuth 授权异常，exception={}", e);
                            }
                        }
                        if (!isSuccess) {
                            UpPluginLog.logger().error("startAidlAuth 授权失败");
                            notifyRecevier(CODE_ERROR5, "requestAuth失败");
                        }
                    } else if (code == 7) {
                        UpPluginLog.logger().error("startAidlAuth 授权失败,code={},用户未登录", code);
                        final String callBackUrl = Config.getQqMusicCallBackUrl() + "?action=" + ACTION_REQUEST_AUTH;
                        UpPluginLog.logger().error("发起loginQQMusic，callback_url={}", callBackUrl);
                        /*非认证情况下调用登录接口*/
                        timeOutDetailCode = CODE_ERROR9;
                        timeOutDetailInfo = INFO_ERROR9;
                        launcherQmusicLogin(callBackUrl);
                    } else if (code == 12) {
                        UpPluginLog.logger().error("startAidlAuth 授权失败,code={},用户未同意qq音乐相关权限", code);
                        final String callBackUrl = Config.getQqMusicCallBackUrl() + "?action=" + ACTION_REQUEST_AUTH;
                        UpPluginLog.logger().error("发起loginQQMusic，callback_url={}", callBackUrl);
                        /*非认证情况下调用登录接口*/
                        timeOutDetailCode = CODE_ERROR8;
                        timeOutDetailInfo = INFO_ERROR8;
                        launcherQmusicLogin(callBackUrl);
                    } else {
                        UpPluginLog.logger().error("startAidlAuth 授权失败codr={}", code);
                        notifyRecevier(CODE_ERROR5, "requestAuth失败");
                    }
                }
            });

        } catch (Exception e) {
            // Catches errors thrown while starting the remote call itself; errors inside onReturn
            // are handled by its own branches.
            UpPluginLog.logger().error("startAidlAuth 授权异常，exception={}", e);
            notifyRecevier(CODE_ERROR5, "requestAuth失败");
        }

    }

    /**
     * Success result: notifyCallBacks(true, ...) with openId, openToken and expireTime, followed
     * by finish.
     */
    private void notifyRecevier(String openId, String openToken, String expiresIn) {
        UpPluginLog.logger().error("notifyRecevier openId={},expireTime={}",
                openId, expiresIn);
        JSONObject data = new JSONObject();
        try {
            data.put("openId", openId);
            data.put("openToken", openToken);
            data.put("expireTime", expiresIn);
        } catch (JSONException e) {
            UpPluginLog.logger().error("notifyRecevier exception={}", e);
        }
        CallBackManager.getInstance().notifyCallBacks(true, data);
        finish();
    }

    /**
     * Failure result: notifyCallBacks(false, ...) with retCode and retInfo, followed by finish.
     */
    private void notifyRecevier(String code, String info) {
        UpPluginLog.logger().error("notifyRecevier retCode={},retInfo={}", code, info);
        JSONObject data = new JSONObject();
        try {
            data.put("retCode", code);
            data.put("retInfo", info);
        } catch (JSONException e) {
            UpPluginLog.logger().error("notifyRecevier exception={}", e);
        }
        CallBackManager.getInstance().notifyCallBacks(false, data);
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Both overrides pass the event to the autotrack ActivityInjector before the default
        // handling.
        ActivityInjector.onActivityNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ActivityInjector.menuItemOnOptionsItemSelected(this, item);
        return super.onOptionsItemSelected(item);
    }
}
