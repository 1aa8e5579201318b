/*
 * Static helpers for page tracing. They cache the app id and key from manifest metadata and open
 * the private preference file. They also build a PageTraceModel from an Activity: URL, title and
 * user agent come from the page interfaces or the injected proxy, with a fallback to the
 * navigation bundle in the launching Intent, plus extra query parameters for two named activity
 * classes. The remaining helpers check whether a URL is reportable and compute SHA-1 hex digests.
 */
package com.galdarix.uhome.uplus.page.trace.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.util.AppUtils;
import com.galdarix.uhome.uplus.page.trace.PageTraceInjection;
import com.galdarix.uhome.uplus.page.trace.model.PageTraceAppEvent;
import com.galdarix.uhome.uplus.page.trace.model.PageTraceModel;
import com.galdarix.uhome.uplus.page.trace.monitor.PageDatum;
import com.galdarix.uhome.uplus.page.trace.monitor.PageGroup;
import com.galdarix.uhome.uplus.page.trace.monitor.PageTraceProxy;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class PageTraceHelper {

    public static final String METADATA_KEY_APP_ID = "APP_ID";
    public static final String METADATA_KEY_APP_KEY = "APP_KEY";

    public static final String PREF_KEY_ANDROID_UNIQUE_ID = "PREF_KEY_ANDROID_UNIQUE_ID";
    public static final String VDN_PREFERENCE = "com.galdarix.uhome.vdn.pref";

    public static final String APICLOUD_PARAMETER = "uplusApicloudParameter";
    public static final String SCHEME_APICLOUD = "apicloud";
    public static final String SCHEME_UPHYBRID = "uphybrid";
    public static final String KEY_PAGE_URL = "KEY_PAGE_URL";
    public static final String KEY_PAGE_ORIGIN_URL = "KEY_PAGE_ORIGIN_URL"; // Originated url
    public static final String DUMMY_PAGE_ORIGIN_URL = "http://localhost/index.html";  // Dummy page url（内部逻辑用，不上报）
    public static final String APICLOUD_ACTIVITY = "ApiCloudActivity";
    public static final String APICLOUD_LOGIN_ACTIVITY = "ApiCloudLoginActivity";

    private static String appId;
    private static String appKey;

    private static Pattern schemePattern = Pattern.compile("^[a-zA-Z]+:/{2,}");
    private static Pattern specialPattern = Pattern.compile("^(25[0-5]|2[0-4]\\d|[0-1]\\d{2}|[1-9]?\\d)\\.(25[0-5]|2[0-4]\\d|[0-1]\\d{2}|[1-9]?\\d)\\.(25[0-5]|2[0-4]\\d|[0-1]\\d{2}|[1-9]?\\d)\\.(25[0-5]|2[0-4]\\d|[0-1]\\d{2}|[1-9]?\\d)|localhost$");

    /**
     * A non-blank value is cached in a static field for the process. A blank lookup is repeated on
     * every call.
     */
    public static String getAppId(Context context) {
        if (UpBaseHelper.isBlank(appId)) {
            appId = AppUtils.getMetaDataByKey(context, METADATA_KEY_APP_ID);
        }

        return appId;
    }

    public static String getAppKey(Context context) {
        if (UpBaseHelper.isBlank(appKey)) {
            appKey = AppUtils.getMetaDataByKey(context, METADATA_KEY_APP_KEY);
        }

        return appKey;
    }

    public static SharedPreferences getPreference(Context context) {
        return context.getSharedPreferences(VDN_PREFERENCE, Context.MODE_PRIVATE);
    }

    /**
     * URL priority: a PageStore URL comes first, then the PageDatum origin URL if that is blank,
     * then the intent bundle inside getPageUrl. For activities that are not PageDatum, a non-null
     * proxy overwrites any PageStore URL.
     */
    public static PageTraceModel createPageTraceModel(Activity activity, PageTraceAppEvent event) {
        PageTraceModel model = new PageTraceModel();

        // outerPageUrl是页面自身提供的Url
        String outerPageUrl = null;
        if (activity instanceof PageGroup.PageStore) {
            outerPageUrl = ((PageGroup.PageStore) activity).getPageUrl();
        }

        String url = null;
        String title = null;
        String agent = null;

        if (activity instanceof PageDatum) {
            if (UpBaseHelper.isBlank(outerPageUrl)) {
                outerPageUrl = ((PageDatum) activity).getOriginUrl(); // webpage path
            }
            title = ((PageDatum) activity).getPageTitle();
            agent = ((PageDatum) activity).getUserAgent();
        } else {
            PageTraceProxy pageTraceProxy = PageTraceInjection.providePageTraceProxy();
            if (pageTraceProxy != null) {
                outerPageUrl = pageTraceProxy.getPageUrl(activity);
                title = pageTraceProxy.getPageTitle(activity);
                agent = pageTraceProxy.getUserAgent(activity);
            }
        }

        // Get extended info for ApiCloudActivity page logic
        handleApiCloudActivityParams(activity, model);

        url = getPageUrl(activity, outerPageUrl);

        model.setUrl(url);
        model.setTitle(title);
        model.setBrowser(agent);

        return model;
    }


    /**
     * Matches on the simple class name only, so any class with one of the two names qualifies. It
     * reads the "search" field of the JSON extra, and ignores a blank value or the literal "null".
     * Any exception while parsing is caught and logged, leaving extendInfo unset.
     */
    private static void handleApiCloudActivityParams(Activity activity, PageTraceModel model) {
        if (activity == null) {
            return;
        }

        String simpleName = activity.getClass().getSimpleName();
        PageTraceLog.logger().info("simpleName:{}", simpleName);

        if (UpBaseHelper.equals(simpleName, APICLOUD_ACTIVITY) || UpBaseHelper.equals(simpleName, APICLOUD_LOGIN_ACTIVITY)) {
            Intent intent = activity.getIntent();
            if (intent == null) {
                return;
            }
            try {
                String parameter = intent.getStringExtra(APICLOUD_PARAMETER);
                JSONObject queryJson = new JSONObject(parameter);
                String queryStr = queryJson.optString("search");
                if (UpBaseHelper.isBlank(queryStr) || UpBaseHelper.equals(queryStr, "null")) {
                    return;
                }

                // 拼接查询字符串，用Uri解析得到真正的query parameters
                String queryUrl = "https://www.page.example/index.html?" + queryStr;
                Uri uri = Uri.parse(queryUrl);

                Set<String> queryNames = uri.getQueryParameterNames();
                HashMap<String, String> extendInfo = new HashMap<>();
                if (queryNames != null) {
                    for (String queryName : queryNames) {
                        extendInfo.put(queryName, uri.getQueryParameter(queryName));
                    }
                    model.setExtendInfo(extendInfo);
                }
            } catch (Exception e) {
                PageTraceLog.logger().error("ApiCloudActivity getParams error: " + e.getMessage(), e);
            }
        }
    }

    private static String getPageUrl(Activity activity, String outerPageUrl) {
        if (activity == null) {
            return null;
        }

        String url = outerPageUrl;
        Intent intent = activity.getIntent();
        if (UpBaseHelper.isBlank(url) && intent != null) {
            Bundle priBundle = intent.getExtras();
            if(null != priBundle){
                Bundle vdnBundle = priBundle.getBundle("com.galdarix.uhome.vdn.KEY_VDN_BUNDLE");
                if (vdnBundle != null) {
                    String originUrl = vdnBundle.getString(KEY_PAGE_ORIGIN_URL);
                    if(UpBaseHelper.isBlank(originUrl)) {
                        url = outerPageUrl;
                    } else if (originUrl.startsWith(SCHEME_APICLOUD) || originUrl.startsWith(SCHEME_UPHYBRID)) {
                        url = vdnBundle.getString(KEY_PAGE_URL);
                    } else if (!UpBaseHelper.equals(DUMMY_PAGE_ORIGIN_URL, originUrl)) {
                        url = originUrl;
                    }
                }
            }
        }

        return url;
    }

    public static String generateDummyPageUrl(Activity activity) {
        return (activity == null) ? null : "native://" + activity.getClass().getName();
    }

    public static boolean checkUrlIsValid(String url) {
        boolean contains = schemePattern.matcher(url).find();

        if (contains) {
            String host = Uri.parse(url).getHost();
            return !(UpBaseHelper.isNotBlank(host) && specialPattern.matcher(host).find());
        }
        return false;
    }

    /**
     * Blank input gives "". The bytes come from the platform default charset, so the same
     * non-ASCII text can hash differently on platforms whose default charsets differ.
     */
    public static String calcSHA1(String str) {
        if (UpBaseHelper.isBlank(str)) {

            return "";
        }
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-1");
            if (sha != null) {

                return UpBaseHelper.bytes2HexStr(sha.digest(str.getBytes()));
            }
        } catch (NoSuchAlgorithmException e) {
            PageTraceLog.logger().warn("No SHA-1 algorithm, are you kidding me? It's impossible.");
        }

        return "";
    }
}
