package com.galdarix.uhome.vdn.provider;

import java.util.Map;

public interface RawTableReader {

    /**
     * Charset used when decoding table files.
     */
    String RAW_TABLE_CHARSET = "UTF-8";

    /**
     * read table into memory
     * 
     * @return file map . Note: return null if read fail.
     */
    Map<String, String> readRawTable();

}
