/*
 * VDN hands each page it routes here to launchPage, which builds one cached-engine container
 * Intent per page and starts it from the given context.
 */
package com.galdarix.uhome.uplus.flutter.plugin.vdn;

import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.vdn.launcher.PageLauncher;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.util.VdnHelper;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens "flutter://" pages (for example flutter://photocheck?max=9) in a FlutterBoost container:
 * the url without its query names the page, the query parameters are its arguments. The VDN page
 * data goes with the Intent, so results and going back work as for other VDN pages.
 */
public class FlutterPageLauncher implements PageLauncher {

    /**
     * Maps "flutter" to a single empty-string entry; built once per launcher and returned as the
     * same mutable map on every call.
     */
    private final Map<String, List<String>> handledPaths = new HashMap<String, List<String>>() {
        {
            put("flutter", VdnHelper.asList(""));
        }
    };

    @Override
    public Map<String, List<String>> getHandledPaths() {
        return handledPaths;
    }

    @Override
    public void launchPage(Context context, Page page) {
        String url = page.getOriginUrl();
        int queryStart = url.indexOf('?');
        // Copied into a new Object-valued map, so the route arguments are not the page's own query
        // map.
        Map<String, Object> params = new HashMap<String, Object>(page.getUri().getQuery());
        Intent intent = new FlutterBoostActivity.CachedEngineIntentBuilder(FlutterBoostActivity.class)
                .url(queryStart < 0 ? url : url.substring(0, queryStart))
                .urlParams(params)
                .build(context);
        // No flag is added here, so any FLAG_ACTIVITY_NEW_TASK needed for a non-Activity context
        // must already come with the page.
        intent.addFlags(page.getIntentFlag());
        VdnHelper.setVdnBundle(intent, page.toVdnBundle());
        context.startActivity(intent);
    }
}
