/*
 * Static helpers for the web container: reading the top H5 page, converting between fastjson and
 * org.json, reading JSON fields with fallbacks, and taking URLs apart. Page lookups go through the
 * H5Service found in the launcher's micro-application context. isValidH5Page checks the service,
 * the top page and its web view before getAPWebView, getCurrentPageUrl and getOriginalUrl use
 * them. The URL helpers build on each other: parseUrl calls getMainPartWithOutFragment,
 * getInsecurePageUrl calls getUrlParams, and traceInsecureUrl calls getMainPart. No state is kept
 * besides constants; the local asset URL built by getInsecurePageUrl is later recognised by prefix
 * in isInsecurePage.
 */
package com.galdarix.uhome.nebula.util;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.webview.APWebHistoryItem;
import com.alipay.mobile.nebula.webview.APWebView;
import com.galdarix.uhome.nebula.base.NebulaCommonManager;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;
import com.galdarix.uhome.uplus.uptrace.UpEventTrace;

import java.io.File;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NebulaHelper {
    /**
     * Compared against a lowercased host in isNativePage, so it must stay lowercase to ever match.
     */
    private static final String NATIVE_HOST = "native.app.example";

    /**
     * Reads the user agent from the top page's web view settings; if any step of that chain fails
     * (no service, page or view), it falls back to the UA string appended by the common manager.
     */
    public static String getUserAgent() {
        String uaString;
        try {
            uaString = ((H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                    .findServiceByInterface(H5Service.class.getName())).getTopH5Page().getWebView().getSettings()
                    .getUserAgentString();
        } catch (Throwable th) {
            uaString = NebulaCommonManager.getInstance().getAppendUa();
        }
        return uaString;
    }

    /**
     * Starts as an empty string and stays so when any step of the lookup throws, since every
     * throwable is swallowed.
     */
    public static String getTitle() {
        String title = "";

        try {
            H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName());
            title = h5Service.getTopH5Page().getWebView().getTitle();
        } catch (Throwable e) {
        }

        return title;
    }

    /**
     * Null, empty and whitespace-only input are all blank; e.g. " \t" is blank, while " a" is not,
     * because the loop returns at the first non-whitespace character.
     */
    public static boolean isBlank(CharSequence cs) {
        if (cs == null) {
            return true;
        } else {
            int strLen = cs.length();
            if (strLen == 0) {
                return true;
            } else {
                for (int i = 0; i < strLen; i++) {
                    if (!Character.isWhitespace(cs.charAt(i))) {
                        return false;
                    }
                }
                return true;
            }
        }
    }

    /**
     * Converts by serialising the org.json object to text and parsing it back with fastjson, so
     * nested values are rebuilt as fastjson types.
     */
    public static JSONObject convertJsonObject(org.json.JSONObject json) {
        if (json != null) {
            return JSONObject.parseObject(json.toString());
        } else {
            return JSONObject.parseObject("");
        }
    }

    public static org.json.JSONObject convertOrgJsonObject(JSONObject json) {
        if (json != null) {
            return new org.json.JSONObject(json);
        } else {
            return new org.json.JSONObject();
        }
    }

    /**
     * Builds the standard reply with retCode and retInfo; retData is left out entirely when null,
     * whereas createJsonResultWithDefaultData writes an empty string instead.
     */
    public static JSONObject createJsonResult(String retCode, String retInfo, Object retData) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("retCode", retCode);
            jsonObject.put("retInfo", retInfo);
            if (retData != null) {
                jsonObject.put("retData", retData);
            }
        } catch (JSONException e) {
            NebulaLog.logger().warn(e.getMessage(), e);
        }
        return jsonObject;
    }

    public static JSONObject createJsonResultWithDefaultData(String retCode, String retInfo, org.json.JSONObject retData) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("retCode", retCode);
            jsonObject.put("retInfo", retInfo);
            if (retData != null) {
                // Nested org.json data is converted to fastjson first, so the reply holds fastjson
                // types only.
                jsonObject.put("retData", convertJsonObject(retData));
            } else {
                jsonObject.put("retData", "");
            }
        } catch (JSONException e) {
            NebulaLog.logger().warn(e.getMessage(), e);
        }
        return jsonObject;
    }

    /**
     * Null input gives null, but an empty array gives an empty list; non-string elements are
     * skipped, so ["a", 1, "b"] gives ["a", "b"].
     */
    public static List<String> convertToList(JSONArray jsonArray) {
        if (jsonArray == null) {
            return null;
        }

        ArrayList<String> list = new ArrayList<>();

        for (int i = 0; i < jsonArray.size(); i++) {
            Object obj = jsonArray.get(i);

            if (obj instanceof String) {
                list.add((String) obj);
            }
        }

        return list;
    }

    /**
     * Unlike convertToList, both null and empty input give null, and the result keeps the input's
     * size: a non-string element leaves null at its index, so ["a", 1] gives ["a", null].
     */
    public static String[] convertToStringArray(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.size() == 0) {
            return null;
        }

        String[] res = new String[jsonArray.size()];

        for (int i = 0; i < jsonArray.size(); i++) {
            Object obj = jsonArray.get(i);

            if (obj instanceof String) {
                res[i] = (String) obj;
            }
        }

        return res;
    }

    /**
     * Falls back to defaultValue both when the key is missing and when fastjson cannot turn the
     * value into an integer; e.g. "abc" gives the default.
     */
    public static int optInteger(JSONObject jsonObject, String key, int defaultValue) {
        int result;
        try {
            Integer opt = jsonObject.getInteger(key);
            result = opt == null ? defaultValue : opt;
        } catch (Exception e) {
            result = defaultValue;
        }
        return result;
    }

    /**
     * These three call fastjson's primitive getters directly, without a try, so a missing key
     * gives zero but a value that cannot be converted throws to the caller.
     */
    public static long optLong(JSONObject jsonObject, String key) {
        return jsonObject.getLongValue(key);
    }

    public static float optFloat(JSONObject jsonObject, String key) {
        return jsonObject.getFloatValue(key);
    }

    public static double optDouble(JSONObject jsonObject, String key) {
        return jsonObject.getDoubleValue(key);
    }

    /**
     * Never returns null: a missing key, a null value and a conversion error all give an empty
     * string.
     */
    public static String optString(JSONObject jsonObject, String key) {
        String result;
        try {
            String opt = jsonObject.getString(key);
            result = opt == null ? "" : opt;
        } catch (Exception e) {
            result = "";
        }

        return result;
    }

    public static String optString(JSONObject jsonObject, String key, String defaultValue) {
        String result;
        try {
            String opt = jsonObject.getString(key);
            result = opt == null ? defaultValue : opt;
        } catch (Exception e) {
            result = defaultValue;
        }

        return result;
    }

    /**
     * Any value fastjson cannot read as a boolean throws inside the try and yields defaultValue,
     * as a missing key does.
     */
    public static boolean optBoolean(JSONObject jsonObject, String key, boolean defaultValue) {
        boolean result;
        try {
            Boolean opt = jsonObject.getBoolean(key);
            result = opt == null ? defaultValue : opt;
        } catch (Exception e) {
            result = defaultValue;
        }

        return result;
    }

    /**
     * A key that is present but cannot be read as an array falls back to a new empty array; a
     * missing key is passed through as whatever getJSONArray returns.
     */
    public static JSONArray optJsonArray(JSONObject jsonObject, String key) {
        JSONArray array;
        try {
            array = jsonObject.getJSONArray(key);
        } catch (Exception e) {
            array = new JSONArray();
        }

        return array;
    }

    public static JSONObject optJsonObject(JSONObject jsonObject, String key) {
        JSONObject result;
        try {
            result = jsonObject.getJSONObject(key);
        } catch (Exception e) {
            result = new JSONObject();
        }

        return result;
    }

    /**
     * Malformed text makes parseObject throw; the error is caught and replaced by the result of
     * parsing an empty string.
     */
    public static JSONObject handleJsonObject(String data) {
        JSONObject jsonObject;
        try {
            jsonObject = JSONObject.parseObject(data);
        } catch (Exception e) {
            jsonObject = JSONObject.parseObject("");
        }
        return jsonObject;
    }

    /**
     * Removes every occurrence of the page-hosting prefix and keeps the rest, so the prefix
     * followed by "app/index.html" becomes "app/index.html"; null and other URLs pass through
     * unchanged.
     */
    public static String convertPageUrl(String url) {
        if (url != null) {
            if (url.contains("https://pages.app.example/")) {
                return url.replace("https://pages.app.example/", "");
            }
        }
        return url;
    }

    /**
     * Both conditions are required: the string starts with "http" (so https also passes) and it
     * contains the authorize path anywhere.
     */
    private static boolean isUserCenter(String url) {
        if (url.startsWith("http") && url.contains("login.vendor.example/oauth/authorize")) {
            return true;
        }
        return false;
    }

    /**
     * Strings that java.net.URL cannot parse, such as scheme-less ones, have their exception
     * printed and count as not native.
     */
    private static boolean isNativePage(String url) {
        try {
            String host = new URL(url).getHost();
            return TextUtils.equals(host.toLowerCase(), NATIVE_HOST) ? true : false;
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return false;
    }

    /**
     * Null or empty paths short-circuit to false before the file system is touched; exists below
     * uses the same guard and is true for files and directories alike.
     */
    public static boolean isDirectory(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isDirectory();
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * 获取url 中的参数值
     *
     * @param paramName 参数key
     */
    public static String getUrlParams(String url, String paramName) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            // getQueryParameter sees only the real query and decodes it. An empty or missing value
            // falls through to the manual scan, so a key written as "k=" ends as null, while an
            // empty url gives "".
            Uri uri = Uri.parse(url);
            String param = uri.getQueryParameter(paramName);
            if (!TextUtils.isEmpty(param)) {
                return param;
            }
        } catch (Exception e) {
            NebulaLog.logger().warn("error " + e);
        }

        // Second pass for URLs that Uri cannot read, such as a query after a fragment: pieces are
        // split on ?, &, # and /, so "a#x?k=v" still yields "v". A piece with more than one "=" is
        // ignored. The value is decoded as the parsed query decodes it, '+' read as a space.
        if (url.indexOf("?") > 0) {
            String paramsString = url.substring(url.indexOf("?") + 1);
            if (!TextUtils.isEmpty(paramsString)) {
                String[] arr = paramsString.split("[?&#/]");
                for (String s : arr) {
                    String[] split = s.split("=");
                    if (split != null && split.length == 2 && split[0].equals(paramName)) {
                        return Uri.decode(split[1].replace('+', ' '));
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取URL前半部分（scheme、host、path，转为小写）
     */
    public static String getUrlPath(String url) {
        Uri uri = Uri.parse(url);
        StringBuilder urlPath = new StringBuilder();
        if (!TextUtils.isEmpty(uri.getScheme())) {
            urlPath.append(uri.getScheme()).append("://");
        }
        if (!TextUtils.isEmpty(uri.getHost())) {
            urlPath.append(uri.getHost());
        }
        if (!TextUtils.isEmpty(uri.getPath())) {
            urlPath.append(uri.getPath());
        }
        String returnUrl = urlPath.toString().toLowerCase();
        NebulaLog.logger().error("getUrlPath origin={}, return url={}", url, returnUrl);
        return returnUrl;
    }

    /**
     * 获取不含query part的url
     */
    public static String getMainPart(String url) {
        if (url == null) {
            return "";
        }
        Uri uri = Uri.parse(url);
        StringBuilder urlPath = new StringBuilder();
        if (!TextUtils.isEmpty(uri.getScheme())) {
            urlPath.append(uri.getScheme()).append("://");
        }
        if (!TextUtils.isEmpty(uri.getHost())) {
            urlPath.append(uri.getHost());
        }
        if (!TextUtils.isEmpty(uri.getPath())) {
            urlPath.append(uri.getPath());
        }
        if (!TextUtils.isEmpty(uri.getFragment())) {
            urlPath.append("#").append(uri.getFragment());
        }
        return urlPath.toString();
    }

    /**
     * 获取不含query part和ref part的url
     * https://a.b.c/pathSegment
     */
    public static String getMainPartWithOutFragment(String url) {
        if (url == null) {
            return "";
        }
        String temp = url.contains("?") ? url.split("\\?")[0] : url;
        return temp.contains("#") ? url.split("#")[0] : temp;
    }

    public static String parseUrl(String url) {
        // Only URLs on the page-hosting host are rewritten; all others come back with query and
        // fragment removed.
        url = getMainPartWithOutFragment(url);
        if (url.startsWith("https://pages.app.example")) {
            try {
                url = URLDecoder.decode(url, "UTF-8");
                Pattern pattern = Pattern.compile("/([^/]*)@");
                Matcher matcher = pattern.matcher(url);
                while (matcher.find()) {
                    url = "mpaas://" + matcher.group(1);
                    break;
                }
            } catch (Exception e) {
                NebulaLog.logger().error("parseUrl ERROR", e);
            }
        }
        return url;
    }

    /**
     * 协议是否使用http
     *
     * @param url 协议地址
     * @return false：不是http协议，true：http协议
     */
    public static boolean isHttpScheme(String url) {
        if (!TextUtils.isEmpty(url)) {
            url = url.toLowerCase();
            return url.startsWith("http://");
        }
        return false;
    }

    /**
     * Prefers the web view's current history entry. When that is missing or empty, it falls back
     * to the top H5 page's URL, and it returns "" if neither can be read.
     */
    public static String getCurrentPageUrl(APWebView webView) {
        String currentPageUrl = "";
        try {
            if (webView != null) {
                APWebHistoryItem itemAtIndex = webView.copyBackForwardList().getCurrentItem();
                if (itemAtIndex != null) {
                    currentPageUrl = itemAtIndex.getUrl();
                    NebulaLog.logger().info("Nebula getCurrentPageUrl item currentPageUrl={}", currentPageUrl);
                }
            }
        } catch (Exception e) {
            NebulaLog.logger().error("Nebula getCurrentPageUrl error", e);
        }
        if (TextUtils.isEmpty(currentPageUrl)) {
            H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName());
            if (isValidH5Page(h5Service)) {
                currentPageUrl = h5Service.getTopH5Page().getUrl();
                NebulaLog.logger().info("Nebula getCurrentPageUrl page currentPageUrl={}", currentPageUrl);
            }
        }
        return currentPageUrl;
    }

    /**
     * Takes entry 0 of the back/forward list, the first URL this web view loaded. The fallback is
     * the top page's current URL, not its first one, and null is returned when both are missing.
     */
    public static String getOriginalUrl(APWebView webView) {
        String originalUrl = null;
        try {
            if (webView != null) {
                APWebHistoryItem itemAtIndex = webView.copyBackForwardList().getItemAtIndex(0);
                if (itemAtIndex != null) {
                    originalUrl = itemAtIndex.getUrl();
                }
                NebulaLog.logger().info("getOriginalUrl webView originalUrl={}", originalUrl);
            }
        } catch (Exception e) {
            NebulaLog.logger().error("getOriginalUrl error", e);
        }
        if (TextUtils.isEmpty(originalUrl)) {
            H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName());
            if (isValidH5Page(h5Service)) {
                originalUrl = h5Service.getTopH5Page().getUrl();
                NebulaLog.logger().info("getOriginalUrl page originalUrl={}", originalUrl);
            }
        }
        NebulaLog.logger().info("getOriginalUrl final originalUrl={}", originalUrl);
        return originalUrl;
    }

    /**
     * Chooses the local insecure-warning page and carries over at most one display flag from the
     * blocked URL: show_title_bar=true (in any case) wins over underneathStatusBar=1, so a URL
     * with both flags gets only the title-bar variant.
     */
    public static String getInsecurePageUrl(String finalUrl) {
        String currentPageUrl;
        NebulaLog.logger().info("getInsecurePageUrl final originalUrl={}", finalUrl);
        if (TextUtils.isEmpty(finalUrl)) {
            currentPageUrl = "file:///android_asset/insecure/index.html";
        } else {
            boolean showTitle = "true".equalsIgnoreCase(getUrlParams(finalUrl, "show_title_bar"));
            if (showTitle) {
                currentPageUrl = "file:///android_asset/insecure/index.html?show_title_bar=true";
            } else {
                String contentUnderBar = getUrlParams(finalUrl, "underneathStatusBar");
                if (contentUnderBar != null && contentUnderBar.equals("1")) {
                    currentPageUrl = "file:///android_asset/insecure/index.html?underneathStatusBar=1";
                } else {
                    currentPageUrl = "file:///android_asset/insecure/index.html";
                }
            }
        }
        return currentPageUrl;
    }

    /**
     * Finds the URL as getCurrentPageUrl does, but for the given page, and is true only when it
     * starts with the asset folder that getInsecurePageUrl points to.
     */
    public static boolean isInsecurePage(H5Page h5Page) {
        String currentPageUrl = "";
        if (h5Page != null) {
            APWebView webView = h5Page.getWebView();
            if (webView != null) {
                APWebHistoryItem itemAtIndex = webView.copyBackForwardList().getCurrentItem();
                if (itemAtIndex != null) {
                    currentPageUrl = itemAtIndex.getUrl();
                    NebulaLog.logger().info("Nebula isInsecurePage item currentPageUrl={}", currentPageUrl);
                }
            }
            if (TextUtils.isEmpty(currentPageUrl)) {
                currentPageUrl = h5Page.getUrl();
                NebulaLog.logger().info("Nebula isInsecurePage page currentPageUrl={}", currentPageUrl);
            }
        }
        NebulaLog.logger().error("Nebula isInsecurePage final currentPageUrl={}", currentPageUrl);
        if (currentPageUrl != null && currentPageUrl.startsWith("file:///android_asset/insecure/")) {
            return true;
        }
        return false;
    }

    public static APWebView getAPWebView() {
        H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName());
        if (isValidH5Page(h5Service)) {
            return h5Service.getTopH5Page().getWebView();
        }
        return null;
    }

    /**
     * The service, its top page and that page's web view must all be non-null before callers
     * dereference getTopH5Page().getWebView().
     */
    public static boolean isValidH5Page(H5Service h5Service) {
        if (h5Service == null || h5Service.getTopH5Page() == null || h5Service.getTopH5Page().getWebView() == null) {
            return false;
        }
        return true;
    }

    /**
     * 是否允许使用http协议加载页面，默认禁止
     *
     * @return true: 允许加载，false：禁止加载
     */
    public static boolean isLoadHttpPageEnabled(String url) {
        // The stored global switch, false when unset, allows every http URL before the whitelist
        // is read.
        boolean isLoadHttp = UpStorageInjection.INSTANCE.getStorage().getBooleanValue("container_load_http_page_enable", false);
        NebulaLog.logger().error("isLoadHttpPageEnabled static state isLoadHttp = {}", isLoadHttp);
        if (isLoadHttp) {
            return true;
        }
        //判断url是否在白名单中
        final String whiteList = UpStorageInjection.INSTANCE.getStorage().getStringValue("security_config_http_urls", null);
        NebulaLog.logger().error("isLoadHttpPageEnabled whiteList = {}", whiteList);
        if (!TextUtils.isEmpty(whiteList)) {
            String[] whiteLists = whiteList.split(",");
            for (String whiteUrl : whiteLists) {
                if (url.toLowerCase().startsWith(whiteUrl)) {
                    NebulaLog.logger().error("isLoadHttpPageEnabled url in whiteList, isLoadHttpPageEnabled = true");
                    return true;
                }
            }
        }
        NebulaLog.logger().info("isLoadHttpPageEnabled = false, url = {}", url);
        return false;
    }

    public static void traceInsecureUrl(String dataType, String originUrl, String sslError) {
        // Only scheme, host, path and fragment are reported, which keeps query parameters out of
        // the trace event.
        String mainPart = getMainPart(originUrl);
        Map<String, Object> map = new HashMap<>();
        map.put("static_url", mainPart);
        map.put("data_type", dataType);
        map.put("value", sslError);
        map.put("browser", "nebula");
        NebulaLog.logger().info("nebula traceInsecureUrl data={}", map);
        UpEventTrace.trace("MB37134", map);
    }
}
