/*
 * Keeps a static map from page name to the sync network requests that page waits for, read once
 * from the uplus_statistics.json asset by init. Network hooks pass each request URL to
 * netStartLoad and setPageNetIsload, which mark every bean whose URL is a substring of it and save
 * a "net_<url>_start" or "net_<url>_end" point for the owning page. pageNetIsAllLoad lets the draw
 * wrapper decide when a page's screen end can be recorded. resetLoad then clears the non-cached
 * flags. All points go through savePageLoadTime to the page-trace manager.
 */
package com.galdarix.uhome.uplus.statistics.data;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.page.trace.PageTraceInjection;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.HttpUrl;

/**
 * json 关联页面和sync网络
 */
public class JsonStatisticsData {

    /**
     * Starts as an empty map, but readUplusStatistics replaces it with the map Gson builds.
     */
    private static Map<String, List<StatisticsBean>> data = new ConcurrentHashMap<>();

    /**
     * 从assets中读取页面与sync网络的关联数据
     */
    private static void readUplusStatistics(Context context) {
        try {
            Gson gson = new Gson();
            // The asset is loaded only while the map is empty, so repeated init calls keep the
            // parsed data. After removeAllData, a new init reads the asset again.
            if (data.size() == 0) {
                // An empty string from getFromAssets makes Gson return null, which is why the
                // other methods check data for null.
                data = gson.fromJson(getFromAssets(context, "uplus_statistics.json"),
                        new TypeToken<Map<String, List<StatisticsBean>>>() {
                        }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getFromAssets(Context context, String fileName) {
        String result = "";
        try {
            InputStreamReader inputReader = new InputStreamReader(
                    context.getResources().getAssets().open(fileName));
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null) {
                // Lines are joined without separators. This is harmless for JSON, because newlines
                // there are only whitespace between tokens.
                result += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any read error yields an empty string, never partial text.
            result = "";
        }
        return result;
    }

    /**
     * 重置各个页面上sync数据的加载数据
     */
    public static void resetLoad() {
        if (data == null) {
            return;
        }
        Set<Map.Entry<String, List<StatisticsBean>>> entries = data.entrySet();
        for (Map.Entry<String, List<StatisticsBean>> entry : entries) {
            List<StatisticsBean> sbs = entry.getValue();
            for (StatisticsBean sb : sbs) {
                // Beans marked as using the cache keep their loaded state across resets, so those
                // requests still count as loaded for later pages.
                if (!sb.isUseCache()) {
                    sb.setLoad(false);
                }
            }
        }
    }

    /**
     * 标记接口加载成功
     */
    public static void setPageNetIsload(HttpUrl url, int responseCode) {
        if (data == null) {
            return;
        }
        // Only status 200 counts as loaded; any other code leaves the flags untouched.
        if (responseCode != 200) {
            return;
        }
        String netUrl = url.toString();
        if (TextUtils.isEmpty(netUrl)) {
            return;
        }
        Set<Map.Entry<String, List<StatisticsBean>>> entries = data.entrySet();
        for (Map.Entry<String, List<StatisticsBean>> entry : entries) {
            List<StatisticsBean> sbs = entry.getValue();
            for (StatisticsBean sb : sbs) {
                // This is a substring match. A configured "/a/b" matches any request URL
                // containing it, query included, so one request can mark beans of several pages.
                if (netUrl.contains(sb.getUrl())) {
                    sb.setLoad(true);
                    // The time key embeds the full request URL, so each distinct URL gets its own
                    // end point.
                    JsonStatisticsData
                            .savePageLoadTime(entry.getKey(), "net_" + netUrl + "_end");
                }
            }
        }
    }

    /**
     * 开始加载网络数据
     */
    public static void netStartLoad(HttpUrl url) {
        if (data == null) {
            return;
        }
        String netUrl = url.toString();
        if (TextUtils.isEmpty(netUrl)) {
            return;
        }
        Set<Map.Entry<String, List<StatisticsBean>>> entries = data.entrySet();
        for (Map.Entry<String, List<StatisticsBean>> entry : entries) {
            List<StatisticsBean> sbs = entry.getValue();
            for (StatisticsBean sb : sbs) {
                // Uses the same substring match as setPageNetIsload, so the start and end points
                // of a request pair up under the same pages.
                if (netUrl.contains(sb.getUrl())) {
                    JsonStatisticsData
                            .savePageLoadTime(entry.getKey(), "net_" + netUrl + "_start");
                }
            }
        }
    }

    /**
     * 获取页面的所有sync网络是否加载成功
     */
    public static boolean pageNetIsAllLoad(String pageName) {
        Log.logger().info("pageNetIsAllLoad=#<----- monitor page networks loaded or not ---->:{}", pageName);
        if (data == null) {
            return false;
        }
        if (TextUtils.isEmpty(pageName)) {
            return false;
        }

        // A name with a query, such as "home?id=3", is not itself a key. The first key it
        // contains, here "home", is used instead, and the map's iteration order decides which key
        // wins when several match.
        if (!isStandardPage(pageName)) {
            Log.logger().warn("pageNetIsAllLoad=#current pageName is not standard!!");
            Log.logger().warn("pageNetIsAllLoad=#current pageName is:{}", pageName);
            Set<String> keys = data.keySet();
            String targetPageName = null;
            for (String key : keys) {
                if (pageName.contains(key)) {
                    targetPageName = key;
                    break;
                }
            }
            if (targetPageName != null) {
                Log.logger().error("pageNetIsAllLoad=#while standard name is:{}", targetPageName);
                pageName = targetPageName;
            }
        }
        List<StatisticsBean> statisticsBeans = data.get(pageName);
        // A page with no configured requests counts as fully loaded, so its wrapper marks
        // "screen_end" on its first draw.
        if (statisticsBeans == null || statisticsBeans.isEmpty()) {
            // current page has no sync networks
            Log.logger().info("pageNetIsAllLoad=#current page has no sync networks!!");
            return true;
        } else {
            // check every net if success ?
            for (StatisticsBean bean : statisticsBeans) {
                // A single request not yet marked loaded makes the whole page not loaded.
                if (!bean.isLoad()) {
                    Log.logger().warn("pageNetIsAllLoad=#This network load fail!!! net:{}", bean.getUrl());
                    return false;
                }
            }
            return true;
        }

    }

    private static boolean isStandardPage(String pageName) {
        // Any "?" marks the name as non-standard, whatever comes after it.
        return !pageName.contains("?");
    }

    /**
     * 清除所有的数据
     */
    public static void removeAllData() {
        if (data == null) {
            return;
        }
        if (data.size() != 0) {
            // Emptying the map lets the next init reload the asset.
            data.clear();
        }
    }

    public static void init(Context context) {
        readUplusStatistics(context);
    }

    /**
     * 保存页面加载时间点
     */
    public static void savePageLoadTime(String pageName, String timeKey) {
        // Empty or null names are dropped with a warning, which covers wrappers created without a
        // page name.
        if (TextUtils.isEmpty(pageName)) {
            Log.logger().warn("savePageLoadTime=#current page name is NULL !!!");
            return;
        }
        Log.logger().info("savePageLoadTime=#current page name:{},current timeKey:{}", pageName, timeKey);
        PageTraceInjection.provideManager().savePageLoadTime(pageName, timeKey);
    }
}
