/*
 * Launches native app pages by looking up the page's URI path in a router table and starting the
 * activity class mapped to it. launchPage builds the intent through createIntent, which asks
 * findTargetPageInfo for the table entry held by a RouterTableProvider. It then merges that
 * entry's parameters into the page URI, copies the page's intent flags, and attaches the page's
 * VDN bundle before VdnHelper starts the activity.
 */
package com.galdarix.uhome.vdn.launcher.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galdarix.uhome.vdn.exception.PageNotFoundException;
import com.galdarix.uhome.vdn.launcher.PageLauncher;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.navigator.PageUri;
import com.galdarix.uhome.vdn.provider.RawTableReader;
import com.galdarix.uhome.vdn.scheduler.VdnScheduler;
import com.galdarix.uhome.vdn.util.Utils;
import com.galdarix.uhome.vdn.util.VdnHelper;
import com.galdarix.uhome.vdn.util.VdnLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativePageLauncher implements PageLauncher {

    /**
     * Built lazily on the first getHandledPaths call; it maps the native page scheme to a list
     * holding only the empty string.
     */
    private Map<String, List<String>> handledPaths;

    private RouterTableProvider provider;

    public NativePageLauncher(RawTableReader reader, VdnScheduler scheduler) {
        // The provider schedules its table load here, at construction, so a lookup made before
        // that load assigns the table finds no entries.
        provider = new RouterTableProvider(reader, scheduler);
    }

    @Override
    public void launchPage(
            Context context, Page page)
            throws PageNotFoundException {
        Intent intent = createIntent(context, page);

        VdnHelper.startActivity(context, intent);
    }

    @Override
    public Map<String, List<String>> getHandledPaths() {
        if (handledPaths == null) {
            handledPaths = new HashMap<String, List<String>>() {
                {
                    put(PageUri.NATIVE_PAGE_SCHEME, VdnHelper.asList(""));
                }
            };
        }

        return handledPaths;
    }

    private Intent createIntent(Context context, Page page)
        throws PageNotFoundException {
        RouterTableItem targetPageInfo = findTargetPageInfo(page);
        Map<String, String> params = targetPageInfo.getParameterMap();

        // The merge happens before toVdnBundle is called, so the bundle attached below carries the
        // merged query.
        page.getUri().mergeQuery(params, true);

        Intent intent = new Intent();
        intent.addFlags(page.getIntentFlag());

        String className = targetPageInfo.getClassName();
        // setClassName with a context uses that context's package, so the class name is resolved
        // within the application's own package.
        intent.setClassName(context.getApplicationContext(), className);

        Bundle vdnBundle = page.toVdnBundle();
        VdnHelper.setVdnBundle(intent, vdnBundle);

        return intent;
    }

    private RouterTableItem findTargetPageInfo(Page page)
        throws PageNotFoundException {
        Map<String, RouterTableItem> table = provider.getRouterTable();
        String path = page.getUri().getPath();
        // Keyed by URI path only, so the scheme and query do not affect which entry is found.
        RouterTableItem item = table.get(path);

        VdnLog.logger().info("NativePageLauncher.launchPage() : {} -> {}", path, item);

        // A path missing from the table, including while the table is still empty, ends the launch
        // with PageNotFoundException and starts no activity.
        if (Utils.isNull(item)) {
            throw new PageNotFoundException(String.format("Could not find page : %s", page));
        }

        return item;
    }
}
