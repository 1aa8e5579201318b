/*
 * Maps signature algorithm names to constants. fromText matches the exact text, such as "UpMD5",
 * and returns null for any unknown text.
 */
package com.galdarix.uhome.uplus.plugins.signature;

import java.util.HashMap;
import java.util.Map;

public enum UpSignType {
    UP_SHA256("UpSHA256"),
    UP_MD5("UpMD5"),
    SHA256("SHA256");

    private final String text;

    UpSignType(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * Built after the constants, which Java initializes before other static fields, so reading
     * their text here is valid.
     */
    private static Map<String, UpSignType> sTypeMap = new HashMap<String, UpSignType>() {
        {
            put(UP_SHA256.text, UP_SHA256);
            put(UP_MD5.text, UP_MD5);
            put(SHA256.text, SHA256);
        }
    };

    public static UpSignType fromText(String text) {
        return sTypeMap.get(text);
    }
}
