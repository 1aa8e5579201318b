/*
 * String constants naming JSON fields; "headers" and "data" match keys HttpPluginHelper writes
 * into its results.
 */
package com.galdarix.uhome.uplus.plugin.uphttp.util;

public interface JsonKeys {
    String URL = "url";
    String BODY = "body";
    String FILE_PATH = "filePath";
    String FILE_NAME = "fileName";
    String HEADERS = "headers";
    String USE_CACHE = "useCache";
    String EVENT_NAME = "eventName";
    String DATA = "data";
    String TRANSFORM = "transform";
}
