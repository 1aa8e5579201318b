/*
 * Supplies raw router table entries read from the application's assets, pointing an asset reader
 * at the "vdn" folder and at files ending in "_router.table".
 */
package com.galdarix.uhome.vdn.launcher.app;

import android.content.Context;

import com.galdarix.uhome.vdn.provider.AssetRawTableReader;
import com.galdarix.uhome.vdn.provider.FileRawTableReader;
import com.galdarix.uhome.vdn.provider.RawTableReader;

import java.util.Map;

public class RouterTableReader implements RawTableReader {

    private static final String ROUTER_TABLE_PATH = "vdn";

    private static final String ROUTER_TABLE_SUFFIX = "_router.table";

    private FileRawTableReader assetTableReader;

    public RouterTableReader(Context context) {
        assetTableReader = new AssetRawTableReader(context);
    }

    @Override
    public Map<String, String> readRawTable() {
        // The folder and suffix are set again on every read, so each call reads with these
        // settings regardless of earlier use of the reader.
        assetTableReader.setTableFolderPath(ROUTER_TABLE_PATH);
        assetTableReader.setTableFileSuffix(ROUTER_TABLE_SUFFIX);

        return assetTableReader.readRawTable();
    }
}
