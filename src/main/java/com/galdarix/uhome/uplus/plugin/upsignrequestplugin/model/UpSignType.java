/*
 * Names the two signature digest types and resolves a type from its text name.
 */
package com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model;

import java.util.HashMap;
import java.util.Map;

public enum UpSignType {
    MD5("MD5"),
    SHA256("SHA256");

    private final String text;
    UpSignType(String text) {
        this.text = text;
    }
    private static Map<String, UpSignType> sTypeMap = new HashMap<String, UpSignType>() {
        {
            put(SHA256.text, SHA256);
            put(MD5.text, MD5);
            put(SHA256.text, SHA256);
        }
    };

    /**
     * The lookup is exact and case-sensitive: "SHA256" gives SHA256, while "sha256", "SHA-256" or
     * null give null, so callers must handle a null result.
     */
    public static UpSignType fromText(String text){
        return sTypeMap.get(text);
    }
}
