/*
 * Runs an authorization flow against the QQ Music third-party API and reports the outcome to
 * CallBackManager before finishing. onCreate starts the music app process and binds its API
 * service in the background with retries. Once connected, the activity sends the "hi" handshake,
 * and its result code chooses direct authorization, caller verification, or a login launch that
 * comes back through local broadcasts. Authorization returns an encrypted, signed payload that is
 * decrypted and checked before openId, openToken and expireTime are reported. The bound API, the
 * current timeout code and info, and the dialog and timer flags are shared across these steps and
 * decide which error a stall produces.
 */
package com.galdarix.uhome.uplus.plugins.authorize.presentation;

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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
 * The activity is its own ServiceConnection, so bindService and unbindService both pass this, and
 * the connection callbacks below drive the handshake.
 */
public class QMusicAuthActivity extends Activity implements ServiceConnection {

    /**
     * Each CODE_ERROR/INFO_ERROR pair is sent as retCode and retInfo in the failure JSON.
     * CODE_ERROR is used when starting the music process returns -1.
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
     * Both action values are embedded in login callback URLs as action=... values. The
     * login-success branch of the receiver compares its "action" extra against ACTION_REQUEST_AUTH
     * to choose between re-running authorization and re-running sayHi.
     */
    public static final String ACTION_REQUEST_AUTH = "requestAuth";

    public static final String ACTION_SAY_HI= "sayHi";

    /**
     * Stays false until the first onPause, so the 7-second timer only runs after the activity has
     * been paused and resumed, for example after another screen covered it.
     */
    private boolean canStartTimer = false;
    /**
     * Passed as the timeout argument to PluginsProgressDialog.show in showDialog.
     */
    public static final int dialogTimeout = 30;
    private PluginsProgressDialog loadingDialog = null;
    /**
     * The what value of the only message posted to timerOut; startTimer and stopTimer remove
     * pending messages by this value.
     */
    public static final int msgCode = 22;
    /**
     * 7 * 1000 = 7000 ms between startTimer and the timeout message.
     */
    public static final int timeout = 7 * 1000;
    /**
     * True while a dismissal of the loading dialog should be reported as a timeout. dismissDialog
     * clears it before dismissing, so teardown in onDestroy reports nothing.
     */
    private boolean callBackTimeOutError = true;
    /**
     * Reported when the timer fires. It starts as the user-inactivity pair and is overwritten as
     * the flow advances: verifyRequest sets CODE_ERROR7 and a code-7 login launch sets
     * CODE_ERROR9. A stall is therefore reported with the stage it happened in.
     */
    private String timeOutDetailCode = CODE_ERROR6;
    private String timeOutDetailInfo = INFO_ERROR6;

    /**
     * Created during activity construction without an explicit Looper, so it is tied to the main
     * thread and handleMessage runs there. On msgCode it reports whatever timeout pair is current,
     * which also finishes the activity.
     */
    private final Handler timerOut = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgCode:
                    UpPluginLog.logger().info("handleMessage");
                    notifyRecevier(timeOutDetailCode, timeOutDetailInfo);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Set in onServiceConnected. sayHi turns a null value into code -1 and CODE_ERROR1, and
     * startAidlAuth turns it into CODE_ERROR5.
     */
    private IQQMusicApi qqmusicApi;
    //该变量应该被设置为Activity的全局变量
    private boolean isBound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so login and verify broadcasts can be received at any later stage;
        // onDestroy unregisters it.
        registerReceiver();
        showDialog();
        // -1 is treated as the app not being installed (CODE_ERROR). The error is reported and
        // onCreate returns without binding.
        int code = startQQMusic();
        if (code == -1) {
            notifyRecevier(CODE_ERROR, INFO_ERROR);
            return;
        }

        //耗时操作放后台去建立连接，失败时重试
        Observable.just(1).delay(100, TimeUnit.MILLISECONDS).map(new Function<Integer, Boolean>() {
            @Override
            public Boolean apply(Integer value) throws Exception {
                isBound = bindQQMusicApiService();
                UpPluginLog.logger().info("isBound={}", isBound);
                if (!isBound) {
                    UpPluginLog.logger().info("bindQQMusicApiService failed,maybe retry");
                    throw new Exception("bindQQMusicApiService failed");
                }
                return isBound;
            }
        }).retry(2).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean bindRet) throws Exception {
                // map only emits after a successful bind, so this check does not fire on the
                // normal path. The real outcome arrives later in onServiceConnected.
                if (!isBound) {
                    notifyRecevier(CODE_ERROR5, "绑定QQ音乐服务失败");
                }
                UpPluginLog.logger().info("finally isBound={}",isBound);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                UpPluginLog.logger().info("bindQQMusicApiService ={}", throwable);
                // Reached once the retries are used up or bindService itself throws.
                notifyRecevier(CODE_ERROR5, "绑定QQ音乐服务失败");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        UpPluginLog.logger().info("onResume");
        // Only a resume that follows at least one pause restarts the timer; the first resume after
        // onCreate does not.
        if (canStartTimer) {
            startTimer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        UpPluginLog.logger().info("onPause");
        // Stopping here keeps the timer from firing while the activity is not in front. The flag
        // makes the next onResume open a fresh 7000 ms window.
        stopTimer();
        canStartTimer = true;
    }

    private void showDialog() {
        UpPluginLog.logger().info("showDialog");
        // Created once and reused if showDialog runs again.
        if (null == loadingDialog) {
            loadingDialog = new PluginsProgressDialog(this, false);
        }

        //相当于点击取消，会主动关闭掉页面
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                UpPluginLog.logger().info("loadingDialog OnDismissListener");
                if (callBackTimeOutError) {
                    UpPluginLog.logger().info("loadingDialog auto dismiss,callback timeout error");
                    if (timeOutDetailCode.equalsIgnoreCase(CODE_ERROR10)) {
                        notifyRecevier(CODE_ERROR10, INFO_ERROR10);
                    } else {
                        notifyRecevier(CODE_ERROR6, INFO_ERROR6);
                    }
                }
            }
        });

        // show receives the loading text resource, false and the timeout of 30. The isShowing
        // check keeps a second call from showing it again.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show(com.galdarix.uhome.uplus.plugins.share.R.string.plugins_auth_loading, false, dialogTimeout);
        }
    }

    private void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // Cleared before dismiss because dismissing invokes the listener set in showDialog.
            callBackTimeOutError = false;
            loadingDialog.dismiss();
        }
    }

    private void registerReceiver() {
        // Only these three actions reach the receiver, so its final else branch handles
        // callback_verify_notify.
        IntentFilter filter = new IntentFilter();
        filter.addAction("callback_verify_notify");
        filter.addAction("qq_music_login_failed");
        filter.addAction("qq_music_login_success");
        LocalBroadcastManager.getInstance(this).registerReceiver(recevicer, filter);
    }

    private final BroadcastReceiver recevicer = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("qq_music_login_success".equalsIgnoreCase(action)) {
                // The extra "action" picks the step to repeat. requestAuth re-runs startAidlAuth,
                // while any other value, or a missing one, re-runs the sayHi handshake. These
                // match the action= values put in the login callback URLs. A broadcast without
                // extras is ignored.
                if (intent != null && intent.getExtras() != null) {
                    String action1 = intent.getExtras().getString("action");
                    UpPluginLog.logger().info("qq音乐登陆成功");
                    if (ACTION_REQUEST_AUTH.equalsIgnoreCase(action1)) {
                        UpPluginLog.logger().info("重新发起qq授权");
                        //走授权
                        startAidlAuth();
                    } else {
                        UpPluginLog.logger().info("重新发起qq音乐初始化");
                        sayHi();
                    }
                }
            } else if ("qq_music_login_failed".equalsIgnoreCase(action)) {
                //登陆失败
                UpPluginLog.logger().info("qq音乐登陆失败");
                notifyRecevier(CODE_ERROR3, INFO_ERROR3);
            } else {
                // ret "0" starts authorization and "-2" is a user cancel (CODE_ERROR4). Any other
                // value, including a missing ret, fails with CODE_ERROR5. Without extras nothing
                // happens, leaving the timer or dialog to end the flow.
                if (intent != null && intent.getExtras() != null) {
                    String ret = intent.getExtras().getString("ret");
                    UpPluginLog.logger().info("qq音乐校验app返回码 ret:" + ret);
                    if ("0".equalsIgnoreCase(ret)) {
                        //请求授权
                        startAidlAuth();
                    } else if ("-2".equalsIgnoreCase(ret)) {
                        UpPluginLog.logger().info("用户取消授权");
                        notifyRecevier(CODE_ERROR4, INFO_ERROR4);
                    } else {
                        UpPluginLog.logger().info("qq音乐校验app失败");
                        notifyRecevier(CODE_ERROR5, INFO_ERROR5);
                    }
                }
            }
        }
    };

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        UpPluginLog.logger().info("onServiceConnected");
        // Stores the AIDL proxy that sayHi and startAidlAuth call through.
        qqmusicApi = IQQMusicApi.Stub.asInterface(service);
        CommonCmd.init("phone");
        //必须先sayHi
        sayHi();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        UpPluginLog.logger().info("onServiceDisconnected");
        // A lost connection at any stage ends the flow with CODE_ERROR2.
        notifyRecevier(CODE_ERROR2, INFO_ERROR2);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 removes the close animation, so the activity disappears without a visible
        // transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbindService throws if the bind never succeeded. The catch keeps teardown from
        // crashing, and the timer, dialog and receiver are already cleaned up before that call.
        try {
            stopTimer();
            dismissDialog();
            LocalBroadcastManager.getInstance(this).unregisterReceiver(recevicer);
            unbindService(this);
        } catch (Exception e) {
            UpPluginLog.logger().info("onDestroy exception={}",e);
        }
        UpPluginLog.logger().info("onDestroy");
    }

    private boolean bindQQMusicApiService() {
        // The intent names the service by action, package and explicit component, so only that
        // component of the music app can match.
        Intent intent = new Intent("com.tencent.qqmusic.third.api.QQMusicApiService");
        intent.setPackage("com.tencent.qqmusic");
        ComponentName t = new ComponentName("com.tencent.qqmusic", "com.tencent.qqmusic.third.api.QQMusicApiService");
        intent.setComponent(t);
        // 魅族机型需先启动服务
        if (Build.BRAND.equals("Meizu")) {
            UpPluginLog.logger().info("Meizu startService first");
            try {
                // A failure to start is logged, and binding is still attempted below.
                startService(intent);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        // bindService returns false when the service cannot be bound, which the caller turns into
        // a retry. BIND_AUTO_CREATE creates the service if it is not running.
        return bindService(intent, this, Context.BIND_AUTO_CREATE);

    }

    private int startQQMusic() {
        String thisPackageName = getPackageName();
        UpPluginLog.logger().info("startQQMusic packageName={}",thisPackageName);
        // This app's package name is passed as the caller. onCreate checks the returned code only
        // for -1.
        int code = CommonCmd.startQQMusicProcess(this, getPackageName());
        UpPluginLog.logger().info("startQQMusic code={}",code);
        return code;
    }

    private void launcherQmusicLogin(final String callBackUrl) {
        // Waits 2000 ms, then calls loginQQMusic on the main thread with the callback URL. Errors
        // are only logged, so a failed launch is left to the timer or dialog to report.
        Observable.just(1).delay(2000, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                UpPluginLog.logger().info("launcherQmusicLogin callBackUrl={}",callBackUrl);
                CommonCmd.loginQQMusic(QMusicAuthActivity.this, callBackUrl);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                UpPluginLog.logger().info("launcherQmusicLogin ={}",throwable);
            }
        });
    }

    private void sayHi() {
        Bundle hi = null;
        UpPluginLog.logger().info("=======sayHi=======");
        Bundle params = new Bundle();
        params.putInt("sdkVersionCode", 10000);

        try {
            if (qqmusicApi != null) {
                // A null reply or an exception leaves hi null. getCode maps that to -1, and
                // pareCode reports it as CODE_ERROR1.
                hi = qqmusicApi.execute("hi", params);
                int code = hi.getInt("code");
                UpPluginLog.logger().info("sayHi code={}",code);
            } else {
                UpPluginLog.logger().info("sayHi qqmusicApi is null");
            }
        } catch (Exception e) {
            UpPluginLog.logger().info("sayHi exception={}",e);
        }

        int code = getCode(hi);
        pareCode(code, ACTION_SAY_HI);
    }

    private void pareCode(int code,String action) {
        String callBackUrl = "uplusqqmusicauth" + "://" + "uplus?action=" + action;
        // Code 0 authorizes and 5 verifies the caller first. 7 (not logged in) and 12 (permissions
        // not granted) launch login with their own timeout pair. Anything else, including -1,
        // fails with CODE_ERROR1.
        if (code == 0) {
            //走授权
            startAidlAuth();
            return;
        } else if (code == 5) {
            //需要verify，走verify
            verifyRequest();
        } else if (code == 7) {
            UpPluginLog.logger().info("sayHi 初始化失败,code={},用户未登录", code);
            UpPluginLog.logger().info("发起loginQQMusic，callback_url={}", callBackUrl);
            timeOutDetailCode = CODE_ERROR9;
            timeOutDetailInfo = INFO_ERROR9;
            launcherQmusicLogin(callBackUrl);
        } else if (code == 12) {
            UpPluginLog.logger().info("sayHi 初始化失败,code={},用户未同意qq音乐相关权限", code);
            UpPluginLog.logger().info("发起loginQQMusic，callback_url={}", callBackUrl);
            timeOutDetailCode = CODE_ERROR10;
            timeOutDetailInfo = INFO_ERROR10;
            launcherQmusicLogin(callBackUrl);
        } else {
            UpPluginLog.logger().info("sayHi 初始化失败,code={}", code);
            notifyRecevier(CODE_ERROR1, INFO_ERROR1);
        }
    }

    /**
     * Returns -1 for a null Bundle. getInt yields 0 for a missing key, so a Bundle without "code"
     * reads as code 0.
     */
    private int getCode(Bundle result) {
        int code = -1;
        if (result != null) {
            code = result.getInt("code");
            UpPluginLog.logger().info("pareResult code={}",code);
        }
        return code;
    }

    private void startTimer() {
        UpPluginLog.logger().info("clearTimer");
        // Clearing first keeps at most one timeout pending, so repeated resumes restart the 7000
        // ms window instead of stacking messages.
        timerOut.removeMessages(msgCode);
        UpPluginLog.logger().info("startTimer");
        timerOut.sendEmptyMessageDelayed(msgCode, timeout);
    }

    private void stopTimer() {
        UpPluginLog.logger().info("stopTimer");
        timerOut.removeMessages(msgCode);
    }

    private void verifyRequest() {
        // The nonce is the current time in milliseconds passed through
        // OpenIDHelper.getEncryptString. The callback URL here carries no action parameter.
        String nonce = OpenIDHelper.getEncryptString(String.valueOf(System.currentTimeMillis()));
        String packageName = getPackageName();
        UpPluginLog.logger().info("verifyRequest，packageName={}",packageName);
        // Set before the call, so a stall during verification reports CODE_ERROR7.
        timeOutDetailCode = CODE_ERROR7;
        timeOutDetailInfo = INFO_ERROR7;
        CommonCmd.verifyCallerIdentity(this, "YOUR_QQMUSIC_APP_ID", packageName, nonce, "uplusqqmusicauth" + "://" + "uplus");
    }

    /**
     * 授权
     */
    private void startAidlAuth() {
        UpPluginLog.logger().info("startAidlAuth");
        // The encrypted timestamp is sent as encryptString. The reply carries its own
        // encryptString, which is decrypted and whose sign and nonce go to
        // OpenIDHelper.checkQMSign.
        String nonce = OpenIDHelper.getEncryptString(String.valueOf(System.currentTimeMillis()));
        Bundle params = new Bundle();
        String encryptString = nonce;
        params.putString("encryptString", encryptString);
        try {
            if (qqmusicApi == null) {
                UpPluginLog.logger().info("startAidlAuth 失败,qqmusicApi=null");
                notifyRecevier(CODE_ERROR5, "requestAuth失败");
                return;
            }
            // executeAsync returns at once, and the outcome arrives in onReturn.
            qqmusicApi.executeAsync(ACTION_REQUEST_AUTH, params, new IQQMusicApiCallback.Stub() {
                @Override
                public void onReturn(Bundle result) throws RemoteException {
                    boolean isAuthSuccess = false;
                    int code = result.getInt("code");
                    // isAuthSuccess is set as soon as the signature is valid, before openId,
                    // openToken and expireTime are read. A null decryption, invalid JSON, a
                    // missing sign or nonce, or a failed signature all lead to the single
                    // CODE_ERROR5 report below.
                    if (code == 0) {
                        String opendIdInfo = OpenIDHelper.decryptQQMEncryptString(result.getString("encryptString"));
                        if (opendIdInfo != null) {
                            try {
                                JSONObject jo = new JSONObject(opendIdInfo);
                                String sign = jo.getString("sign");
                                String nonce = jo.getString("nonce");
                                boolean signValid = OpenIDHelper.checkQMSign(sign, nonce);
                                if (signValid) {
                                    isAuthSuccess = true;
                                    String openId = jo.getString("openId");
                                    String openToken = jo.getString("openToken");
                                    String expireTime = jo.getString("expireTime");
                                    UpPluginLog.logger().info("授权成功openId={},expireTime={}", openId, expireTime);
                                    notifyRecevier(openId, openToken, expireTime);
                                } else {
                                    UpPluginLog.logger().info("startAidlAuth 检查签名失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                UpPluginLog.logger().info("startAidlAuth 授权异常，exception={}",e);
                            }
                        }
                        if (!isAuthSuccess) {
                            UpPluginLog.logger().info("startAidlAuth 授权失败");
                            notifyRecevier(CODE_ERROR5, "requestAuth失败");
                        }
                    } else if (code == 7) {
                        UpPluginLog.logger().info("startAidlAuth 授权失败,code={},用户未登录", code);
                        UpPluginLog.logger().info("发起loginQQMusic，callback_url={}", "uplusqqmusicauth://uplus" + "?action=" + ACTION_REQUEST_AUTH);
                        timeOutDetailCode = CODE_ERROR9;
                        timeOutDetailInfo = INFO_ERROR9;
                        launcherQmusicLogin("uplusqqmusicauth" + "://" + "uplus" + "?action=" + ACTION_REQUEST_AUTH);
                    } else if (code == 12) {
                        UpPluginLog.logger().info("startAidlAuth 授权失败,code={},用户未同意qq音乐相关权限", code);
                        UpPluginLog.logger().info("发起loginQQMusic，callback_url={}", "uplusqqmusicauth://uplus" + "?action=" + ACTION_REQUEST_AUTH);
                        timeOutDetailCode = CODE_ERROR8;
                        timeOutDetailInfo = INFO_ERROR8;
                        launcherQmusicLogin("uplusqqmusicauth" + "://" + "uplus" + "?action=" + ACTION_REQUEST_AUTH);
                    } else {
                        UpPluginLog.logger().info("startAidlAuth 授权失败codr={}", code);
                        notifyRecevier(CODE_ERROR5, "requestAuth失败");
                    }
                }
            });
        } catch (Exception e) {
            UpPluginLog.logger().info("startAidlAuth 授权异常，exception={}",e);
            //授权失败
            notifyRecevier(CODE_ERROR5, "requestAuth失败");
        }


    }

    /**
     * Success overload, chosen by its three string arguments. CallBackManager gets true with the
     * JSON, and finish leads to onDestroy's cleanup of the timer, dialog, receiver and binding.
     */
    private void notifyRecevier(String openId, String openToken, String expireTime) {
        //成功
        UpPluginLog.logger().info("notifyRecevier openId={},expireTime={}", openId, expireTime);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("openId", openId);
            jsonObject.put("openToken", openToken);
            jsonObject.put("expireTime", expireTime);
        } catch (JSONException e) {
            UpPluginLog.logger().info("notifyRecevier exception={}",e);
        }
        CallBackManager.getInstance().notifyCallBacks(true, jsonObject);
        finish();
    }

    /**
     * Failure overload, chosen by its two string arguments. It sends false with retCode and
     * retInfo and ends the activity the same way as the success path.
     */
    private void notifyRecevier(String code, String info) {
        //失败
        UpPluginLog.logger().info("notifyRecevier retCode={},retInfo={}", code, info);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("retCode", code);
            jsonObject.put("retInfo", info);
        } catch (JSONException e) {
            UpPluginLog.logger().info("notifyRecevier exception={}",e);
        }
        CallBackManager.getInstance().notifyCallBacks(false, jsonObject);
        finish();
    }

}
