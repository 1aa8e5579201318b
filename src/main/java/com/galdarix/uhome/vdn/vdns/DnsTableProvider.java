/*
 * Holds the live map from page name to PageUri that Vdns uses for lookups. The map starts empty
 * and is filled on the scheduler from the raw table reader, so lookups made before that load
 * finishes find nothing. Single items can be added or removed under the object lock, and those
 * calls change the current map in place. updateDnsTable parses a table file, swaps the new map in,
 * and saves that file's path in preferences, which DnsTableReader reads on the next load.
 */
package com.galdarix.uhome.vdn.vdns;

import android.content.Context;

import com.galdarix.uhome.vdn.exception.BadTableItemException;
import com.galdarix.uhome.vdn.exception.BadUrlException;
import com.galdarix.uhome.vdn.exception.DuplicateTableItemException;
import com.galdarix.uhome.vdn.navigator.PageUri;
import com.galdarix.uhome.vdn.provider.RawTableReader;
import com.galdarix.uhome.vdn.provider.TableProvider;
import com.galdarix.uhome.vdn.scheduler.VdnScheduler;
import com.galdarix.uhome.vdn.util.Utils;
import com.galdarix.uhome.vdn.util.VdnHelper;
import com.galdarix.uhome.vdn.util.VdnLog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DnsTableProvider extends TableProvider<PageUri> {

    public static final String ROOT_FOLDER_NAME = "dnsTable";

    private File rootFolder;
    private Context context;
    private RawTableReader rawTableReader;
    /**
     * volatile so that a map swapped in on another thread is seen by getDnsTable without a lock.
     */
    private volatile Map<String, PageUri> dnsTable = new HashMap<>();

    public DnsTableProvider(Context context, RawTableReader rawTableReader, VdnScheduler vdnScheduler) {
        this.context = context;
        this.rawTableReader = rawTableReader;
        // The constructor does not wait for the load; until it completes, the table holds only
        // items inserted meanwhile.
        vdnScheduler.run(new Runnable() {
            @Override
            public void run() {
                loadDnsTable();
            }
        });
    }

    private void loadDnsTable() {
        try {
            tryLoadDnsTable();
        } catch (Exception e) {
            VdnLog.logger().warn(e.getMessage(), e);
        }
    }

    private void tryLoadDnsTable() throws Exception {
        Map<String, String> rawTable = rawTableReader.readRawTable();
        // Assigned only after parsing fully succeeds, so a parse error never leaves a partial
        // table in place. Items inserted while loading are carried over; as for an insert after
        // the load, a name already in the loaded table keeps the loaded item.
        Map<String, PageUri> loadedTable = parseTableRawMap(rawTable);
        // Shares the monitor with insertTableItem and removeTableItem, so no insert or remove can
        // fall between the copy and the swap.
        synchronized (this) {
            Map<String, PageUri> table = new HashMap<>(dnsTable);
            table.putAll(loadedTable);
            dnsTable = table;
        }
    }

    public Map<String, PageUri> getDnsTable() {
        // Hands back the current map itself; later inserts and removes show through it, but a
        // reload or file update replaces the field and leaves earlier callers holding the old map.
        return dnsTable;
    }

    /**
     * Rejects an empty name with IllegalArgumentException and an existing name with
     * DuplicateTableItemException, so an entry can never be overwritten here.
     */
    public synchronized void insertTableItem(String pageName, PageUri target) throws DuplicateTableItemException {
        if (Utils.isEmptyString(pageName)) throw new IllegalArgumentException("Page Name should not be null");
        if (dnsTable.containsKey(pageName)) throw new DuplicateTableItemException("Duplicate Dns Table Item:" + pageName);
        dnsTable.put(pageName, target);
    }

    public synchronized PageUri removeTableItem(String pageName) {
        // An empty name gives null, the same result as a name that is not in the table.
        if(Utils.isEmptyString(pageName)){
            return null;
        }

        return dnsTable.remove(pageName);
    }

    public File getRootFolder() {
        // Fetched once and cached; Context.getDir creates the app-private directory if it does not
        // exist.
        if (rootFolder == null) {
            rootFolder = context.getDir(ROOT_FOLDER_NAME, Context.MODE_PRIVATE);
        }
        VdnLog.logger().info("DnsTableProvider() : rootFolder = {}", rootFolder);
        return rootFolder;
    }

    @Override
    protected PageUri parseTableItem(String key, String value) throws BadTableItemException, BadUrlException {
        VdnLog.logger().info("DnsTableProvider.parseTableItem() : {} -> {}", key, value);
        // Each entry needs both a page name and a target.
        if (Utils.isEmptyString(key) || Utils.isEmptyString(value)) {
            throw new BadTableItemException("itemKey or itemValue should not be empty !");
        }

        // parseAsDefaultItem, from the base class, splits the value into a parameter string and
        // the target URL.
        Item item = parseAsDefaultItem(key, value);
        String parameter = item.getParameter();
        String target_url = item.getValue();
        // The parameters are added to the target's query, and Map.putAll overwrites any query key
        // of the same name.
        Map<String, String> parameterMap = parseStringAsMap(parameter);
        PageUri pageUri = PageUri.create(target_url);
        pageUri.getQuery().putAll(parameterMap);
        VdnLog.logger().info("DnsTableProvider.parseTableItem() : target pageUri : {}", pageUri);
        return pageUri;
    }

    public void updateDnsTable(String dnsFilePath) throws Exception {
        VdnLog.logger().info("DnsTableProvider.tryUpdateDnsTableMap() ...");
        // The file is parsed and installed before its path is saved, so a parse failure changes
        // neither the table nor the saved path.
        tryUpdateDnsTableMap(tryLoadDnsTableFromFile(dnsFilePath));
        updateDnsTableFilePath(dnsFilePath);
        VdnLog.logger().info("DnsTableProvider.tryUpdateDnsTableMap() : DONE !");
    }

    private void tryUpdateDnsTableMap(Map<String, PageUri> newDnsTable) throws IllegalArgumentException{
        if(Utils.isNull(newDnsTable)){
            throw new IllegalArgumentException("newDnsTable should not be null !");
        }
        // Replaces the whole table, so items added with insertTableItem earlier are not carried
        // over.
        this.dnsTable = newDnsTable;
    }

    public Map<String, PageUri> tryLoadDnsTableFromFile(String dnsFilePath) throws Exception {
        // Public, so a table file can be parsed without being installed.
        Map<String, String> stringMap = Utils.loadStringMapFromFilePath(context, dnsFilePath, false, TABLE_FILE_CHARSET);
        return parseTableRawMap(stringMap);
    }

    private void updateDnsTableFilePath(String dnsFilePath) {
        VdnLog.logger().info("DnsTableProvider.updateDnsTableFilePath() called with : dnsFilePath = [{}]", dnsFilePath);
        // SharedPreferences.apply writes in the background; DnsTableReader reads this key on the
        // next load.
        VdnHelper.getPreference(context).edit().putString(VdnHelper.PREF_KEY_DNS_TABLE_PATH, dnsFilePath).apply();
    }


}
