/*
 * HTTP methods with their text names, plus a reverse lookup from a name to its constant. The
 * static map is filled once during enum class initialisation, after the constants exist.
 */
package com.galdarix.uhome.uplus.plugin.uphttp.util;

import java.util.HashMap;
import java.util.Map;

public enum UpRequestMethod {

    POST("POST"),
    GET("GET"),
    PUT("PUT"),
    DELETE("DELETE");

    private final String text;

    private static Map<String, UpRequestMethod> sTypeMap = new HashMap<String, UpRequestMethod>() {{
        put(POST.getText(), POST);
        put(GET.getText(), GET);
        put(PUT.getText(), PUT);
        put(DELETE.getText(), DELETE);
    }};

    UpRequestMethod(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    /**
     * Matching is exact: "GET" returns GET, while "get", "PATCH" or null return null.
     */
    public static UpRequestMethod fromText(String text) {
        return sTypeMap.get(text);
    }
}
