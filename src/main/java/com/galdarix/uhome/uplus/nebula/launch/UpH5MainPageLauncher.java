/*
 * Sends the configured tab URLs to the H5 main screen. getHandledPaths rebuilds the scheme-to-URL
 * map from NebulaManager's H5 model data on every call. launchPage opens either UpH5MainActivity
 * or a custom activity class named in the same model data, applying the page's intent flags.
 */
package com.galdarix.uhome.uplus.nebula.launch;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.uplus.nebula.NebulaManager;
import com.galdarix.uhome.uplus.nebula.model.TabUrlItemModle;
import com.galdarix.uhome.uplus.nebula.ui.UpH5MainActivity;
import com.galdarix.uhome.vdn.launcher.PageLauncher;
import com.galdarix.uhome.vdn.navigator.Page;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpH5MainPageLauncher implements PageLauncher {

    private List<TabUrlItemModle> urlArray;

    @Override
    public Map<String, List<String>> getHandledPaths() {
        // Reloads the tab list on every call and caches it in the field, which is written only
        // here.
        urlArray = NebulaManager.getInstance().getH5ModleData().getTabUrlArray();
        return getPaths(urlArray);
    }


    @Override
    public void launchPage(Context context, Page page) {
        String customMainPageName = NebulaManager.getInstance().getH5ModleData().getCustomMainPageName();
        NebulaLog.logger().error("UpCommonMainPageLauncher launchPage customMainPageName={}", customMainPageName);
        Intent intent;
        // A null or empty custom name selects the built-in activity. Otherwise the name is used as
        // an activity class name in the context's own package.
        if (TextUtils.isEmpty(customMainPageName)) {
            intent = new Intent(context, UpH5MainActivity.class);
        } else {
            intent = new Intent();
            //自定义容器
            intent.setComponent(new ComponentName(context, customMainPageName));
        }
        intent.addFlags(page.getIntentFlag());
        context.startActivity(intent);
    }



    /**
     * Groups tab URLs by scheme, keeping list order and duplicates, and returns null rather than
     * an empty map when there are no tabs. Example: (mpaas, a), (mpaas, b), (http, c) give
     * {mpaas=[a, b], http=[c]}.
     */
    private Map<String, List<String>> getPaths(List<TabUrlItemModle> urlArray) {
        if (urlArray == null || urlArray.isEmpty()) return null;
        Map<String, List<String>> resultPathMap = new HashMap<>();
        for (TabUrlItemModle tabUrlItemModle : urlArray) {
            String scheme = tabUrlItemModle.getScheme();
            List<String> lists = resultPathMap.get(scheme);
            if (lists == null) {
                lists = new ArrayList<>();
            }
            lists.add(tabUrlItemModle.getTabUrl());
            resultPathMap.put(scheme, lists);
        }
        return resultPathMap;
    }
}
