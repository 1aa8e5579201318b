package com.galdarix.uhome.vdn.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.galdarix.uhome.vdn.UpdateResultListener;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.exception.PageNotFoundException;
import com.galdarix.uhome.vdn.navigator.Page;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Vdn 的辅助类.
 * <p>
 * 
 */
public class VdnHelper {

    /**
     * vdn appId.
     */
    private static String appId;

    /**
     * vdn appKey.
     */
    private static String appKey;

    public static final String PREF_KEY_ANDROID_UNIQUE_ID = "PREF_KEY_ANDROID_UNIQUE_ID";

    public static final String PREF_KEY_DNS_TABLE_VERSION = "PREF_KEY_DNS_TABLE_VERSION";
    public static final String PREF_KEY_DNS_TABLE_PATH = "PREF_KEY_DNS_TABLE_PATH";

    public static final String VDN_PREFERENCE = "com.galdarix.uhome.vdn.pref";

    // 标识 具体页面显示方式 的flag
    public static final long FLAG_REMOTE_REQUESTER = 2305843009213693952L;    // 1 << 61， 将本次远程请求结果显示在页面上

    // FLAG_DUMMY_PAGE_ID的标识
    public static final long FLAG_ERROR_PAGE = 4611686018427387904L;          // 表明本次请求是否是错误页面（Activity的onCreate时会有本次请求的结果，可能是真实网页，也可能是错误页面）
    /**
     * Equal to Long.MIN_VALUE, which is the value generateDummyVdnBundle passes when building the
     * dummy page id.
     */
    public static final long FLAG_DUMMY_PAGE_ID = -9223372036854775808L;      // 表明本次请求是否是dummyPageId

    // Vdn 广播事件 中携带的key
    private static final String KEY_PAGE_URL = "KEY_PAGE_URL";      // 页面的链接地址

    /**
     * 生成列表.
     *
     * @param element 必须有的条目
     * @param other 可变参数，可选
     * @return 指定条目的列表
     */
    public static List<String> asList(String element, String... other) {
        // Capacity covers element plus every vararg even though blank entries are skipped.
        List<String> result = new ArrayList<>((null == other ? 0 : other.length) + 1);

        if (Utils.isNotEmptyString(element)) {
            result.add(element);
        }

        // A null varargs array is allowed and simply adds nothing.
        if (Utils.isNotNull(other)) {
            for (String str : other) {
                if (Utils.isNotEmptyString(str)) {
                    result.add(str);
                }
            }
        }

        return result;
    }

    public static String getPageAddr(Activity activity) {
        if (null == activity) {
            // Without an activity a random id is returned, so two calls with null never give the
            // same address.
            return "FAKE->" + UUID.randomUUID().toString();
        }

        return "REAL->" + activity.getClass().getName() + "@" + Integer.toHexString(activity.hashCode());
    }


    /* ------------------------------------------------------------------------------------- */
    // below methods are about of Vdn Bundle in the Intent

    private static final String KEY_VDN_BUNDLE ="com.galdarix.uhome.vdn.KEY_VDN_BUNDLE";
    private static final String KEY_PAGE_ORIGIN_URL = "KEY_PAGE_ORIGIN_URL";  // 页面的原始链接
    private static final String KEY_PAGE_PARAMETER = "KEY_PAGE_PARAMETER";    // 页面的参数
    private static final String KEY_PAGE_FLAG = "KEY_PAGE_FLAG"; // 页面的特殊flag
    private static final String KEY_PAGE_ERROR = "KEY_PAGE_ERROR"; // 页面的错误信息
    private static final String KEY_PAGE_ID = "KEY_PAGE_ID"; // pageId

    /**
     * 获取本次页面请求的Vdn Bundle.
     * @param intent intent
     * @return [value] vdn bundle
     */
    public static Bundle getVdnBundle(Intent intent) {
        if (Utils.isNull(intent)) {
            return null;
        }
        // All page getters below read from this nested bundle and return null when the intent or
        // the nested bundle is absent.
        return getVdnBundle(intent.getExtras());
    }

    /**
     * 获取本次页面请求的Vdn Bundle.
     * @param intentBundle intent bundle
     * @return [value] vdn bundle
     */
    public static Bundle getVdnBundle(Bundle intentBundle) {
        if (Utils.isNull(intentBundle)) {
            return null;
        }
        return intentBundle.getBundle(KEY_VDN_BUNDLE);
    }

    /**
     * 获取页面的URL， 注意此URL为原始请求的页面地址，有可能和最终显示页面的地址不一致.
     * @param intent 本次页面跳转的Intent
     * @return [value] ：页面原始地址
     */
    public static String getPageUrl(Intent intent) {
        return getVdnBundleValueAsString(intent, KEY_PAGE_URL);
    }

    /**
     * 获取页面的原始地址.
     * @param intent 本次页面跳转的Intent
     * @return [value] ：页面原始地址
     */
    public static String getPageOriginUrl(Intent intent) {
        return  getVdnBundleValueAsString(intent, KEY_PAGE_ORIGIN_URL);
    }

    /**
     * 获取页面的参数.
     * @param intent intent
     * @return page parameter
     */
    public static Bundle getPageParameter(Intent intent) {
        Bundle vdnBundle = getVdnBundle(intent);
        if (Utils.isNull(vdnBundle)) {
            return null;
        }

        return vdnBundle.getBundle(KEY_PAGE_PARAMETER);
    }

    public static long getPageFlag(Intent intent) {
        Bundle bundle = getVdnBundle(intent);

        if (Utils.isNull(bundle)) {
            // A missing vdn bundle or flag both read as 0, meaning no flag set.
            return 0l;
        }

        return bundle.getLong(KEY_PAGE_FLAG, 0l);
    }

    public static String getPageError(Intent intent) {

        return getVdnBundleValueAsString(intent, KEY_PAGE_ERROR);
    }

    /**
     * 获取标识此次页面显示的页面ID.
     * @param intent intent
     * @return page id
     */
    public static String getPageId(Intent intent) {
        return getVdnBundleValueAsString(intent, KEY_PAGE_ID);
    }

    private static String getVdnBundleValueAsString(Intent intent, String key) {
        Bundle vdnBundle = getVdnBundle(intent);
        if (Utils.isNull(vdnBundle)) {
            return null;
        }

        return vdnBundle.getString(key);
    }

    /**
     * 设置本次页面请求的Vdn Bundle.
     * @param intent intent
     * @param vdnBundle vdn bundle
     */
    public static void setVdnBundle(Intent intent, Bundle vdnBundle) {
        intent.putExtra(KEY_VDN_BUNDLE, vdnBundle);
    }

    /**
     * 设置本次页面请求的Vdn Bundle.
     * @param intentBundle intent bundle
     * @param vdnBundle vdn bundle
     */
    public static void setVdnBundle(Bundle intentBundle, Bundle vdnBundle) {
        if (Utils.isNull(intentBundle)) {
            VdnLog.logger().warn("VdnHelper.setVdnBundle() : intentBundle is null");
            return ;
        }

        intentBundle.putBundle(KEY_VDN_BUNDLE, vdnBundle);
    }

    /**
     * 生成虚假的PageUrl，用了实现FLAG_REMOTE_REQUESTER.
     * @param activity activity
     * @return 'native://' followed by the activity class name
     *
     * @see #generateDummyVdnBundle(Activity)
     */
    public static String generateDummyPageUrl(Activity activity) {
        return "native://" + activity.getClass().getName();
    }

    /**
     * 生成dummy的Vdn Bundle.
     * @param activity activity
     * @return vdn bundle
     *
     * @see #FLAG_REMOTE_REQUESTER
     */
    public static Bundle generateDummyVdnBundle(Activity activity) {
        String dummyPageUrl = generateDummyPageUrl(activity);
        // The fixed localhost origin url is what isDummyPageOriginUrl tests for, so both must use
        // the same string.
        String dummyPageId = Page.generatePageId(VirtualDomain.DUMMY_PAGE_ORIGIN_URL, Long.MIN_VALUE, dummyPageUrl);

        Bundle vdnBundle = new Bundle();
        vdnBundle.putString(KEY_PAGE_URL, dummyPageUrl);
        vdnBundle.putString(KEY_PAGE_ORIGIN_URL, VirtualDomain.DUMMY_PAGE_ORIGIN_URL);
        // The parameter is set to an empty bundle rather than left out, so getPageParameter never
        // returns null for a dummy page.
        vdnBundle.putBundle(KEY_PAGE_PARAMETER, Bundle.EMPTY);
        vdnBundle.putString(KEY_PAGE_ID, dummyPageId);

        return vdnBundle;
    }

    public static boolean isDummyPageOriginUrl(String pageOriginUrl) {
        return VirtualDomain.DUMMY_PAGE_ORIGIN_URL.equals(pageOriginUrl);
    }

    // below methods are about of Vdn Bundle in the Intent
    /* ------------------------------------------------------------------------------------- */


    public static String getAppId(Context context) {
        // The value is cached after the first non-blank read of the manifest meta-data; a blank
        // result is looked up again on the next call.
        if (Utils.isEmptyString(appId)) {
            appId = AppUtils.getAppMetaData(context, VirtualDomain.METADATA_KEY_APP_ID);
        }
        return appId;
    }

    public static String getAppKey(Context context) {
        if (Utils.isEmptyString(appKey)) {
            appKey = AppUtils.getAppMetaData(context, VirtualDomain.METADATA_KEY_APP_KEY);
        }
        return appKey;
    }

    public static SharedPreferences getPreference(Context context) {
        return context.getSharedPreferences(VDN_PREFERENCE, Context.MODE_PRIVATE);
    }


    /**
     * 启动特定的 {@link Activity}.
     *
     * @param context 页面的Context
     * @param intent intent
     * @throws PageNotFoundException 如果intent指定的页面没有被Manifest出来，那么会抛出异常
     * @see Intent
     */
    public static void startActivity(Context context, Intent intent) throws PageNotFoundException {
        VdnLog.logger().info("VdnHelper.startActivity() called with : context = [{}], intent = [{}]", context, intent);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, otherwise
        // Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            VdnLog.logger().info("VdnHelper.startActivity() : Not a activity, add flag FLAG_ACTIVITY_NEW_TASK");
        }

        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            throw new PageNotFoundException(e);
        }
    }


    /**
     * 创建可以执行广播的 {@link PendingIntent}.
     * <p> PendingIntent实际上是对Intent的一个封装。我们可以将PendingIntent对象传给另一个应用程序，使得另一个应用程序能够执行我们应用程序中的代码。
     * 就好像是将我们内部的一部分代码给了另外一个应用程序，然后在另外一个程序中执行这部分代码。
     *
     * @param context context
     * @param url 要跳转的页面 url
     * @return 可以执行广播的 {@link PendingIntent}
     */
    public static PendingIntent createNotificationPendingIntent(Context context, String url) {
        return createNotificationPendingIntent(context, url, 0l);
    }

    /**
     * 创建可以执行广播的 {@link PendingIntent}.
     * <p> PendingIntent实际上是对Intent的一个封装。我们可以将PendingIntent对象传给另一个应用程序，使得另一个应用程序能够执行我们应用程序中的代码。
     * 就好像是将我们内部的一部分代码给了另外一个应用程序，然后在另外一个程序中执行这部分代码。
     *
     * @param context context
     * @param url 要跳转的页面 url
     * @param flag flag for page, @See {@link #FLAG_REMOTE_REQUESTER}
     *
     * @return 可以执行广播的 {@link PendingIntent}
     */
    public static PendingIntent createNotificationPendingIntent(Context context, String url, long flag) {
        // Null or zero-length urls are rejected with NullPointerException; a whitespace-only url
        // is accepted.
        if (null == url || 0 == url.length()) {
            throw new NullPointerException("ERROR! The url is null or empty !");
        }

        Intent intent = new Intent(VirtualDomain.INTENT_ACTION);
        intent.putExtra(KEY_PAGE_URL, url);
        intent.putExtra(KEY_PAGE_FLAG, flag);

        // The request code is derived from the url so different urls get distinct PendingIntents,
        // and the extras of an existing one are replaced with the current values.
        int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingFlags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, url.hashCode(), intent, pendingFlags);
    }

    private static UpdateResultListener vDnsTableUpdateResultListener;

    public static void tryUpdateVdnTable() {
        VdnLog.logger().info("VdnHelper.tryUpdateVdnTable() called");

        // Each call replaces the shared listener, so starting a new update resets the backoff to
        // 5000 ms.
        vDnsTableUpdateResultListener = new UpdateResultListener() {
            int interval = 5000;    //unit is millisecond

            @Override
            public void onResult(int resultCode, final String resultMessage) {
                VdnLog.logger().info("VdnHelper.tryUpdateVdnTable().onResult() called with : resultCode = [{}], message = [{}]", resultCode, resultMessage);

                // Only result codes from 1000 to 9000 trigger a retry; any other code ends the
                // retry chain and drops the listener.
                if (resultCode < 1000 || resultCode > 9000) {
                    vDnsTableUpdateResultListener = null;
                    return;
                }

                // Retries stop once interval exceeds Integer.MAX_VALUE minus 2^30 plus 1, roughly
                // 2^30, which keeps the next doubling from overflowing int.
                if (Integer.MAX_VALUE - interval < (1 << 30) - 1) {
                    vDnsTableUpdateResultListener = null;
                    return;
                }

                // The wait doubles on each retry: 10 s, 20 s, 40 s and so on, starting from 5000
                // ms.
                interval *= 2;

                // Only onFinish matters; the tick interval equals the total so no intermediate
                // ticks occur.
                new CountDownTimer(interval, interval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        VirtualDomain.getInstance().updateVdnsTable(vDnsTableUpdateResultListener);
                    }
                }.start();
            }
        };

        VirtualDomain.getInstance().updateVdnsTable(vDnsTableUpdateResultListener);
    }
}
