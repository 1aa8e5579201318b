/*
 * Reads raw tables packaged in the app's assets for FileRawTableReader, which picks the files by
 * suffix and merges their maps. Listing and loading errors are logged and turned into null, which
 * the base class treats as no files or a skipped file.
 */
package com.galdarix.uhome.vdn.provider;

import android.content.Context;

import com.galdarix.uhome.vdn.util.Utils;
import com.galdarix.uhome.vdn.util.VdnLog;

import java.io.IOException;
import java.util.Map;

public class AssetRawTableReader extends FileRawTableReader {

    public AssetRawTableReader(Context context) {
        super(context);
    }

    @Override
    protected String[] findFileNameList(String tableFolderPath) {
        String[] fileNameList = null;
        try {
            // AssetManager.list resolves the path against the assets root, so tableFolderPath must
            // be asset-relative rather than a filesystem path.
            fileNameList = context.getAssets().list(tableFolderPath);
        } catch (IOException ex) {
            VdnLog.logger().warn(ex.getMessage(), ex);
        }
        return fileNameList;
    }

    @Override
    protected Map<String, String> readRawMapFromFile(String filePath) {
        Map<String, String> rawMap = null;
        try {
            // Unlike LocalRawTableReader this passes true; on IOException the null result makes
            // readRawTable skip this file and go on with the rest.
            rawMap = Utils.loadStringMapFromFilePath(context, filePath, true, RAW_TABLE_CHARSET);
        } catch (IOException ex) {
            VdnLog.logger().warn(ex.getMessage(), ex);
        }
        return rawMap;
    }

    @Override
    public String toString() {
        return "AssetRawTableReader extends " + super.toString();
    }

}
