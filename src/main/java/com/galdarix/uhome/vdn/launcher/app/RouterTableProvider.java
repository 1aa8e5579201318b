/*
 * Builds the router table, which maps URL paths to activity class names, from raw key/value
 * strings supplied by a RawTableReader. Loading runs once, as a task handed to the scheduler in
 * the constructor, and the inherited parseTableRawMap turns the raw map into items using this
 * class's parseTableItem. Until that task assigns routerTable, getRouterTable returns the initial
 * empty map. If reading or parsing throws, the stack trace is printed and the table keeps its
 * previous value.
 */
package com.galdarix.uhome.vdn.launcher.app;

import com.galdarix.uhome.vdn.exception.BadTableItemException;
import com.galdarix.uhome.vdn.provider.RawTableReader;
import com.galdarix.uhome.vdn.provider.TableProvider;
import com.galdarix.uhome.vdn.scheduler.VdnScheduler;
import com.galdarix.uhome.vdn.util.Utils;
import com.galdarix.uhome.vdn.util.VdnLog;

import java.util.HashMap;
import java.util.Map;

public class RouterTableProvider extends TableProvider<RouterTableItem> {

    private Map<String, RouterTableItem> routerTable = new HashMap<>();

    private RawTableReader rawTableReader;

    public RouterTableProvider(RawTableReader rawTableReader, VdnScheduler scheduler) {
        this.rawTableReader = rawTableReader;

        scheduler.run(new Runnable() {
            @Override
            public void run() {
                loadRouterTable();
            }
        });
    }

    private void loadRouterTable() {
        try {
            tryLoadRouterTable();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void tryLoadRouterTable()
            throws Exception {
        Map<String, String> rawTable = rawTableReader.readRawTable();
        // The whole map is replaced in one assignment rather than filled in place, so callers
        // holding the old map are not affected by the new load.
        routerTable = parseTableRawMap(rawTable);
    }

    public Map<String, RouterTableItem> getRouterTable() {
        return routerTable;
    }

    @Override
    protected RouterTableItem parseTableItem(String itemKey, String itemValue)
            throws BadTableItemException {
        VdnLog.logger().info("RouterTableProvider.parseTableItem() : {} -> {}", itemKey, itemValue);

        // Empty raw keys or values are rejected before the default parser runs.
        if (Utils.isEmptyString(itemKey) || Utils.isEmptyString(itemValue)) {
            throw new BadTableItemException("itemKey or itemValue should not be empty !");
        }

        // The default parser splits a raw pair into a key (used as the URL path), a value (the
        // class name) and a parameter string; the parameter map is later merged into page URIs at
        // launch.
        Item item = parseAsDefaultItem(itemKey, itemValue);
        String parameter = item.getParameter();
        String urlPath = item.getKey();
        String className = item.getValue();

        Map<String, String> parameterMap = parseStringAsMap(parameter);

        // Checked again after parsing, because a non-empty raw pair can still yield an empty path
        // or class name.
        if (Utils.isEmptyString(urlPath) || Utils.isEmptyString(className)) {
            VdnLog.logger().info("RouterTableProvider.parseTableItem() : urlPath = {}, className = {}", urlPath, className);

            throw new BadTableItemException("urlPath or className should not be null !");
        }

        RouterTableItem routerTableItem = new RouterTableItem();
        routerTableItem.setUrlPath(urlPath);
        routerTableItem.setClassName(className);
        routerTableItem.setParameterMap(parameterMap);

        return routerTableItem;
    }
}
