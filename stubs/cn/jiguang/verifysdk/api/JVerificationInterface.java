// Stand-in for JVerification's JVerificationInterface (cn.jiguang.verifysdk, not served; it needs a
// carrier's gateway): one-key login with the phone number of this device's SIM. init succeeds when
// the manifest carries the JPush app key (meta-data JPUSH_APPKEY); one-key login is possible when
// the SIM is ready and shows its number; loginAuth opens the authorization page (AuthPageActivity)
// and, on its login button, answers 6000 with the carrier's login token for the number (here the
// app key and the number, Base64 URL-safe), which the app's server exchanges for a session.
package cn.jiguang.verifysdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;

public class JVerificationInterface {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static Context appContext;
    private static String appKey;
    private static volatile boolean initSuccess;
    private static boolean debugMode;
    static JVerifyUIConfig uiConfig;
    static LoginSettings loginSettings;
    static VerifyListener verifyListener;
    static WeakReference<Activity> authPage;

    private JVerificationInterface() {
    }

    public static void setDebugMode(boolean debug) {
        // The flag is stored, but nothing here reads it; in JVerification it turns on the SDK's
        // debug logging.
        debugMode = debug;
    }

    public static void init(Context context, int timeout, RequestCallback<String> callback) {
        appContext = context.getApplicationContext();
        appKey = readAppKey(appContext);
        initSuccess = !TextUtils.isEmpty(appKey);
        // The timeout is ignored and the result is always posted to the main thread at once, while
        // JVerification fails the call once that many milliseconds pass.
        MAIN.post(() -> callback.onResult(initSuccess ? 8000 : 8004, initSuccess ? "init success" : "no JPUSH_APPKEY"));
    }

    private static String readAppKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("JPUSH_APPKEY");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    /** One-key login needs a ready SIM that shows its number. */
    public static boolean checkVerifyEnable(Context context, boolean checkSim) {
        // checkSim is ignored, and only a ready SIM that shows its number counts.
        return phoneNumber(context) != null;
    }

    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        boolean enable = checkVerifyEnable(context, true);
        MAIN.post(() -> listener.onResult(enable ? 7000 : 7001, enable ? "preLogin success" : "no SIM number", operator(context)));
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    public static void loginAuth(Context context, LoginSettings settings, VerifyListener listener) {
        if (!initSuccess) {
            MAIN.post(() -> listener.onResult(8004, "not initialized", operator(context), ""));
            return;
        }
        if (phoneNumber(context) == null) {
            MAIN.post(() -> listener.onResult(2016, "no SIM number", operator(context), ""));
            return;
        }
        loginSettings = settings;
        verifyListener = listener;
        Intent intent = new Intent(context, AuthPageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void dismissLoginAuthActivity() {
        Activity page = authPage == null ? null : authPage.get();
        if (page != null && !page.isFinishing()) {
            page.finish();
        }
    }

    static String phoneNumber(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony == null || telephony.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return null;
        }
        try {
            String number = telephony.getLine1Number();
            return TextUtils.isEmpty(number) ? null : number;
        } catch (SecurityException e) {
            return null;
        }
    }

    static String operator(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony == null ? "" : telephony.getSimOperatorName();
    }

    /** The carrier's login token for this device's number. */
    static String loginToken(Context context) {
        String plain = appKey + ":" + phoneNumber(context);
        return Base64.encodeToString(plain.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
