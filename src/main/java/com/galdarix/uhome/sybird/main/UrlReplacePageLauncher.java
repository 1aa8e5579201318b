/*
 * Redirects configured page urls. getHandledPaths groups the config keys by scheme so VDN routes
 * those urls here. launchPage finds the longest key that starts the url, swaps it for the mapped
 * value and opens the result through VirtualDomain with the original intent flag. The config is
 * read afresh on each call, so both methods follow its current content and nothing is cached.
 */
package com.galdarix.uhome.sybird.main;

import android.content.Context;

import com.galdarix.uhome.sybird.util.MainLog;
import com.galdarix.uhome.upconfig.UpConfigManager;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.exception.PageNotFoundException;
import com.galdarix.uhome.vdn.launcher.PageLauncher;
import com.galdarix.uhome.vdn.navigator.Page;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 链接替换：the app config's "UrlReplace" entry maps page urls to the urls that replace them
 * (for example a retired page to its successor); such a page is opened as its replacement, with the
 * rest of the url (query, fragment) and the page flags kept. Without the entry it handles nothing.
 */
public class UrlReplacePageLauncher implements PageLauncher {

    private static final String CONFIG_KEY = "UrlReplace";

    /**
     * An absent entry gives an empty map, so callers never get null. The cast is unchecked, so the
     * values are taken to be strings.
     */
    private Map<String, String> replacements() {
        @SuppressWarnings("unchecked")
        Map<String, String> config = UpConfigManager.getInstance().optConfigData(CONFIG_KEY, LinkedHashMap.class);
        return config == null ? new LinkedHashMap<String, String>() : config;
    }

    @Override
    public Map<String, List<String>> getHandledPaths() {
        Map<String, List<String>> paths = new HashMap<>();
        for (String url : replacements().keySet()) {
            // Keys without "://", or starting with it (schemeEnd -1 or 0), have no scheme and are
            // skipped, so they are never routed here.
            int schemeEnd = url.indexOf("://");
            if (schemeEnd <= 0) {
                continue;
            }
            String scheme = url.substring(0, schemeEnd);
            List<String> list = paths.get(scheme);
            if (list == null) {
                list = new ArrayList<>();
                paths.put(scheme, list);
            }
            list.add(url);
        }
        return paths;
    }

    @Override
    public void launchPage(Context context, Page page) throws PageNotFoundException {
        String originUrl = page.getOriginUrl();
        String match = null;
        for (String url : replacements().keySet()) {
            // The longest configured url that starts the page url wins.
            if (originUrl.startsWith(url) && (match == null || url.length() > match.length())) {
                match = url;
            }
        }
        // No key starts the url, for example when the config changed after the paths were
        // collected.
        if (match == null) {
            throw new PageNotFoundException("no replacement for " + originUrl);
        }
        String newUrl = replacements().get(match) + originUrl.substring(match.length());
        MainLog.logger().info("replace url {} -> {}", originUrl, newUrl);
        VirtualDomain.getInstance().goToPage(newUrl, page.getIntentFlag());
    }
}
