/*
 * Collects constants and static helpers for the one-key login and verification flow. The helpers
 * merge a PageUri's query and fragment into a URL, read and optionally Base64-decode a target URL,
 * and convert between dp and px. Others check login state, record trace events and classify result
 * codes that mean the login page failed to open. The helpers keep no state of their own. The trace
 * helpers share the KEY_ constants as map keys and log each event through the module logger.
 */
package com.galdarix.uhome.uplus.upverification.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;
import com.galdarix.uhome.uplus.upverification.log.Log;
import com.galdarix.uhome.vdn.navigator.PageUri;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 小工具
 *
 */
public class VerificationUtil {
    /**
     * 初始化超时10s
     */
    public static final int INIT_TIMEOUT = 10*1000;
    /**
     * 一键登录授权请求的整体超时时间
     */
    public static final int LOGIN_AUTH_TIMEOUT = 3*1000;
    public static final int UP_LOGIN_AUTH_TIMEOUT = 3500;
    /**
     * 环境检测5s
     */
    public static final int PRELOGIN_TIMEOUT = 5*1000;
    /**
     * Auth page event codes are not contiguous, so they must be compared one by one, not treated
     * as a range.
     */
    public static final int CODE_AUTHPAGE_EVENT_CLOSED = 1;
    public static final int CODE_AUTHPAGE_EVENT_STARTED = 2;
    public static final int CODE_AUTHPAGE_EVENT_PRIVACY_CLICKED = 3;
    public static final int CODE_AUTHPAGE_EVENT_CHECKBOX_CHECKED = 6;
    public static final int CODE_AUTHPAGE_EVENT_BUTTON_CLICKED = 8;
    public static final String MSG_AUTHPAGE_EVENT_PRIVACY_CLICKED_0 = "privacy 0 clicked.";
    public static final String MSG_AUTHPAGE_EVENT_PRIVACY_CLICKED_1 = "privacy 1 clicked.";
    public static final String MSG_AUTHPAGE_EVENT_PRIVACY_CLICKED_2 = "privacy 2 clicked.";
    /**
     * 正式发布页面url
     */
    public static final String URL_VERIFICATION = "https://web.appserver.example/app/verification.html";

    /**
     * Attribute keys for the trace helpers: network type goes under KEY_SIM and carrier under
     * KEY_TEXT, so trace data shows these names rather than the parameter names.
     */
    public static final String KEY_SIM = "sim";
    public static final String KEY_TEXT = "text";
    public static final String KEY_CODE = "code";
    public static final String KEY_EXTEND_INFO = "extend_info";

    /**
     * These are ready-made name=value pairs for query strings; PARAM_NONEEDCHECK is the bare name
     * of the same flag.
     */
    public static final String PARAM_AND_VALUE_FROM_ONEKEYLOGIN = "fromOneKeyLogin=1";
    public static final String PARAM_AND_VALUE_NONEEDCHECK = "upverificationNoNeedCheck=1";
    public static final String PARAM_NONEEDCHECK = "upverificationNoNeedCheck";
    /**
     * Query parameter that getTargetUrlParam reads.
     */
    public static final String PARAM_TARGET_URL = "targetUrl";
    /**
     * 业务结果码，可自定义
     */
    public final static int CODE_INIT_SUCCESS = 8000;
    public final static int CODE_PRELOGIN_SUCCESS = 7000;
    public final static int CODE_LOGINAUTH_SUCCESS = 6000;
    public final static int CODE_LOGINAUTH_CANCELED = 6002;
    /**
     * 最大重试次数
     */
    public static final int MAX_RETRY_COUNT = 3;
    /**
     * login
     */
    public static final String ACTION_CLOSEONEKEYLOGINPAGE = "PUSH_MESSAGE_TO_NATIVE_closeOneKeyLoginPage";

    public static final String PACKAGE_NAME_UPLUS = "com.galdarix.uhome.uplus";

    /**
     * Starts from defaultUrl and appends each query entry of path whose key text does not already
     * occur in defaultUrl, then sets path's fragment if it has one. The test is a plain substring
     * match over the whole URL, so key id is skipped when defaultUrl contains uid=1. Returns an
     * empty string for a null path or an empty defaultUrl.
     */
    public static String getNewUrl(PageUri path, String defaultUrl) {
        if (path == null || TextUtils.isEmpty(defaultUrl)) {
            return "";
        }

        Uri.Builder builder = Uri.parse(defaultUrl).buildUpon();
        Iterator<Map.Entry<String, String>> iterator = path.getQuery().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            if (!defaultUrl.contains(entry.getKey())) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        String fragment = path.getFragment();
        if (!TextUtils.isEmpty(fragment)) {
            // encodedFragment takes the fragment as already encoded, so it is not percent-encoded
            // again.
            builder.encodedFragment(fragment);
        }
        return builder.toString();
    }

    /**
     * Performs the same merge as getNewUrl, but the base is the PageUri's own original URL. Query
     * entries already written into that URL are not appended a second time.
     */
    public static String getCompleteUrl(PageUri pathData) {
        if (pathData == null) {
            return "";
        }
        String originUrl = pathData.getOriginUrl();
        Uri.Builder builder = Uri.parse(originUrl).buildUpon();
        Iterator<Map.Entry<String, String>> iterator = pathData.getQuery().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            if (!originUrl.contains(entry.getKey())) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        String fragment = pathData.getFragment();
        if (!TextUtils.isEmpty(fragment)) {
            builder.encodedFragment(fragment);
        }
        return builder.toString();
    }

    /**
     * Reads targetUrl from the query, treating a missing value as empty. When base64 is true, it
     * decodes with the URL-safe alphabet (- and _ in place of + and /) and builds a String with
     * the platform default charset. An empty value decodes to an empty string. Malformed Base64
     * makes Base64.decode throw IllegalArgumentException, which this method does not catch.
     */
    public static String getTargetUrlParam(PageUri pathUri, boolean base64) {
        if (pathUri == null) {
            return "";
        }
        String targetUrl = pathUri.getQueryAttribute(PARAM_TARGET_URL);
        if (targetUrl == null) {
            targetUrl = "";
        }
        if (base64) {
            targetUrl = new String(Base64.decode(targetUrl, Base64.URL_SAFE));
        }
        return targetUrl;
    }

    /**
     * Multiplies by display density and rounds by adding 0.5 before truncating: 10 dp at density
     * 2.75 is 27.5 + 0.5, giving 28 px. Negative input truncates toward zero, so -10 dp gives -27.
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Reverses dp2px with the same rounding: 28 px at density 2.75 is about 10.18 + 0.5, truncated
     * to 10 dp.
     */
    public static int px2dp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }
    /**
     * Returns true only when the user domain is initialized and reports LOGGED_IN. The
     * initialization check comes first, so provideUserDomain is never called while the domain is
     * uninitialized. Any exception is logged and treated as logged out.
     */
    public static boolean isLogin() {
        try {
            if (!UpUserDomainInjection.isInitialized() ||
                    UpUserLoginState.LOGGED_IN != UpUserDomainInjection.provideUserDomain()
                            .getLoginState() ) {
                return false;
            }
        }
        catch (Exception e)
        {
            Log.logger().error("isLogin error: " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Records a bare event with no attributes. A null or empty eventId is dropped without tracing
     * or logging.
     */
    public static void upTrace(String eventId) {
        // 打点有效性校验
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        UpEventTrace.trace(eventId);
        Log.logger().debug("upTrace eventId:"+eventId);
    }

    /**
     * Records the event with code and extend info as its two attributes. Null values are stored in
     * the map as given.
     */
    public static void upTrace(String eventId, Object code, Object extendInfo) {
        // 打点有效性校验
        if (TextUtils.isEmpty(eventId)) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put(KEY_CODE, code);
        map.put(KEY_EXTEND_INFO, extendInfo);
        UpEventTrace.trace(eventId, map);
        Log.logger().debug("upTrace eventId = {} code = {} info = {}", eventId, code, extendInfo);
    }

    /**
     * Adds network type and carrier to the same two attributes. The empty-eventId check still
     * comes first, so no map is built for an event that is skipped.
     */
    public static void upTrace(String eventId,Object code, Object extendInfo, Object networkType,Object carrier){
        // 打点有效性校验
        if (TextUtils.isEmpty(eventId)) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put(KEY_CODE, code);
        map.put(KEY_EXTEND_INFO, extendInfo);
        map.put(KEY_SIM, networkType);
        map.put(KEY_TEXT, carrier);
        UpEventTrace.trace(eventId, map);
        Log.logger().debug("upTrace eventId={} code={} info={} sim={} text={}",
                eventId, code, extendInfo, networkType, carrier);
    }

    /**
     * Fills a fresh DisplayMetrics from the default display and returns its width in pixels.
     */
    public static int getScreenWidth(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dpMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dpMetrics);
        return dpMetrics.widthPixels;
    }

    /**
     * Returns true only for the listed codes, and any other code gives false. For example, 6002
     * (CODE_LOGINAUTH_CANCELED) and 6000 (CODE_LOGINAUTH_SUCCESS) are not listed, so neither a
     * cancel nor a success counts as a failure. The 14-entry array is rebuilt on every call and
     * searched linearly.
     */
    public static boolean isPullOneKeyLoginPageFailed(int resultCode) {
        // 视为拉起一键登录页失败的返回码
        int[] failedReturn = {
                6004,
                6003,
                5000,
                2016,
                2017,
                2011,
                2012,
                2005,
                2002,
                1002,
                1003,
                8004,
                8005,
                -997,
        };
        return containsElement(failedReturn, resultCode);
    }

    /**
     * Returns on the first match; an empty array gives false.
     */
    private static boolean containsElement(int[] array, int element) {
        for (int num : array) {
            if (num == element) {
                return true;
            }
        }
        return false;
    }

}
