/*
 * Shared constants for log file naming, folder layout, size limits and batching, picked up by
 * implementing the interface. Sizes are bytes, e.g. 20 * 1024 * 1024 is the 20 MiB default per
 * file.
 */
package com.galdarix.uhome.uplog.tofile.writefile;

public interface SymbolDef {
    String FILE_NAME_POINT = ".";
    String FOLDER_SEPARATOR = "-";
    String NAME_SEPARATOR = "_";
    String PATH_SEPARATOR = "/";
    String LOG_ROOT_FOLDER = "uhomelog";
    String DEFAULT_LOG_SUFFIX = "log";
    String DEFAULT_ZIP_SUFFIX = "zip";
    int PER_LOG_MAX_LENGTH = 4000;
    long MAX_LOG_FILE_SIZE = 50 * 1024 * 1024;
    long MIN_LOG_FILE_SIZE = 5 * 1024 * 1024;
    long MIN_TOTAL_LOG_FILE_SIZE = 100 * 1024 * 1024;
    long DEFAULT_MAX_LOG_FILE_SIZE = 20 * 1024 * 1024;
    long DEFAULT_TOTAL_LOG_FILE_SIZE = 600 * 1024 * 1024;

    int ZIP_PARAM_LENGTH = 4;
    int PER_WRITE_FILE_LOG_COUNT = 10;

    String LOG_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

}
