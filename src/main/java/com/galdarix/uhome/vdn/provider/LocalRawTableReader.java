/*
 * Reads raw tables from a folder on the device filesystem for FileRawTableReader, which filters
 * names by suffix and merges the loaded maps. A missing folder or unreadable file yields null
 * rather than an exception, so one bad file does not stop the others.
 */
package com.galdarix.uhome.vdn.provider;

import android.content.Context;

import com.galdarix.uhome.vdn.util.Utils;
import com.galdarix.uhome.vdn.util.VdnLog;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class LocalRawTableReader extends FileRawTableReader {

    public LocalRawTableReader(Context context) {
        super(context);
    }

    @Override
    protected String[] findFileNameList(String tableFolderPath) {
        String[] fileNameList = null;
        File tableFolder = new File(tableFolderPath);
        // A missing path or a plain file leaves null, which findTableFilePathList treats as an
        // empty table list.
        if (tableFolder.exists() && tableFolder.isDirectory()) {
            // File.list may itself return null on an I/O error, with the same effect.
            fileNameList = tableFolder.list();
        }
        return fileNameList;
    }

    @Override
    protected Map<String, String> readRawMapFromFile(String filePath) {
        Map<String, String> rawMap = null;
        try {
            // Passes false where the asset reader passes true.
            rawMap = Utils.loadStringMapFromFilePath(context, filePath, false, RAW_TABLE_CHARSET);
        } catch (IOException ex) {
            VdnLog.logger().warn(ex.getMessage(), ex);
        }
        return rawMap;
    }

    @Override
    public String toString() {
        return "LocalRawTableReader extends " + super.toString();
    }

}
