/*
 * Rewrites a page's URI through the DNS table. process looks up the URI's main part, merges any
 * matching target into the original URI, and moves the page on to the AUTO_PATCH stage.
 * insertNewDnsItem adds an entry at runtime. Both methods use the provider, which only initialize
 * sets, so it must be called first.
 */
package com.galdarix.uhome.vdn.vdns;

import android.content.Context;

import com.galdarix.uhome.vdn.exception.BadUrlException;
import com.galdarix.uhome.vdn.exception.DuplicateTableItemException;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.navigator.PageUri;
import com.galdarix.uhome.vdn.navigator.Stage;
import com.galdarix.uhome.vdn.provider.RawTableReader;
import com.galdarix.uhome.vdn.scheduler.VdnScheduler;
import com.galdarix.uhome.vdn.util.Utils;
import com.galdarix.uhome.vdn.util.VdnLog;

import java.util.Map;

public class Vdns {

    private DnsTableProvider provider;

    public void initialize(Context context, RawTableReader rawTableReader, VdnScheduler vdnScheduler) {
        provider = new DnsTableProvider(context, rawTableReader, vdnScheduler);
    }

    public Page process(Page page) throws Exception {
        VdnLog.logger().info("Vdns.process() called with : page = [{}]", page);
        Map<String, PageUri> dnsTable = provider.getDnsTable();
        PageUri originUri = page.getUri();
        String mainPart = page.getUri().getMainPart();
        // On a miss, the URI is left as it is, but the page still advances to AUTO_PATCH.
        PageUri targetPageUri = dnsTable.get(mainPart);
        VdnLog.logger().info("Vdns.process() : {} -> {}", mainPart, targetPageUri);
        if(Utils.isNotNull(targetPageUri)) {
            originUri.merge(targetPageUri);
        }
        page.moveToStage(Stage.AUTO_PATCH);
        VdnLog.logger().info("Vdns.process() returned : {}", page);
        return page;
    }

    public void insertNewDnsItem(String pageName, String target_url_override) throws BadUrlException, DuplicateTableItemException {
        // A malformed URL throws BadUrlException here, before the table is touched.
        PageUri target_as_pageUri = PageUri.create(target_url_override);
        provider.insertTableItem(pageName, target_as_pageUri);
    }

}
