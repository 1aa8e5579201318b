package com.galdarix.uhome.vdn.provider;

import android.content.Context;

import com.galdarix.uhome.vdn.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Merges every file in a folder whose name ends with the suffix into one raw string map.
 */
public abstract class FileRawTableReader implements RawTableReader {

    protected final Context context;

    private String tableFolderPath;

    private String tableFileSuffix;

    public FileRawTableReader(Context context) {
        // Keeps the application context so an Activity is not held by this reader.
        this.context = context.getApplicationContext();
    }

    public String getTableFolderPath() {
        return tableFolderPath;
    }

    public void setTableFolderPath(String tableFolderPath) {
        this.tableFolderPath = tableFolderPath;
    }

    public String getTableFileSuffix() {
        return tableFileSuffix;
    }

    public void setTableFileSuffix(String tableFileSuffix) {
        this.tableFileSuffix = tableFileSuffix;
    }

    @Override
    public String toString() {
        return "FileRawTableReader{" +
            "tableFolderPath='" + tableFolderPath + '\'' +
            ", tableFileSuffix='" + tableFileSuffix + '\'' +
            '}';
    }

    @Override
    public Map<String, String> readRawTable() {
        // No folder set means null, which the interface treats as a failed read; an empty folder
        // yields an empty map.
        if (Utils.isEmptyString(tableFolderPath)) {
            return null;
        }
        Map<String, String> tableRawMap = new HashMap<>();
        List<String> tableFileList = findTableFilePathList(tableFolderPath , tableFileSuffix);
        for (String tableFilePath : tableFileList) {
            Map<String, String> rawMap = readRawMapFromFile(tableFilePath);
            if (rawMap != null) {
                // Files are read in listing order and later files overwrite same keys, so the
                // winner depends on that order. Unreadable files are skipped.
                tableRawMap.putAll(rawMap);
            }
        }
        return tableRawMap;
    }

    /**
     * find the table file path list.
     * 
     * @return The file path list of the tables
     */
    private List<String> findTableFilePathList(String tableFolderPath, String fileSuffix) {
        List<String> tableFilePathList = new ArrayList<>();
        String[] tableFileNameList = findFileNameList(tableFolderPath);
        if (tableFileNameList != null) {
            for (String fileName : tableFileNameList) {
                // A null suffix throws NullPointerException here.
                if (fileName.endsWith(fileSuffix)) {
                    String tableFilePath = tableFolderPath + File.separator + fileName;
                    tableFilePathList.add(tableFilePath);
                }
            }
        }
        return tableFilePathList;
    }

    /**
     * read all the file name in the folder.Subclass can use InputStream or SystemCall to finish this task, it depend on
     * the classes who
     * extends this
     * 
     * @return the file name list in the folder path
     * @see AssetRawTableReader
     * @see LocalRawTableReader
     */
    protected abstract String[] findFileNameList(String folderPath);

    /**
     * read the file content to a map. Subclass can use InputStream or SystemCall to finish this task, it depend on the
     * classes who extends this.
     * 
     * @param filePath The table file to parsed
     * @return the map read from the file, or null if reading failed
     * @see AssetRawTableReader
     * @see LocalRawTableReader
     */
    protected abstract Map<String, String> readRawMapFromFile(String filePath);

}
