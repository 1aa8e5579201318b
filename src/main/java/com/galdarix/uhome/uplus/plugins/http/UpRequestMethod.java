/*
 * Lists the four HTTP verbs the plugin uses and finds them by exact text through a static map.
 */
package com.galdarix.uhome.uplus.plugins.http;

import java.util.HashMap;
import java.util.Map;

public enum UpRequestMethod {

    POST("POST"), GET("GET"), PUT("PUT"), DELETE("DELETE");

    private final String text;

    UpRequestMethod(String text) {
        this.text = text;
    }

    /**
     * Filled from each constant's text; the enum constants already exist when this static field is
     * initialized.
     */
    private static Map<String, UpRequestMethod> sTypeMap = new HashMap<String, UpRequestMethod>() {{
        put(POST.getText(), POST);
        put(GET.getText(), GET);
        put(PUT.getText(), PUT);
        put(DELETE.getText(), DELETE);
    }};

    public String getText() {
        return text;
    }

    public static UpRequestMethod fromText(String text) {
        // The match is case-sensitive, and unknown or null text returns null.
        return sTypeMap.get(text);
    }
}
