/*
 * Lists four HTTP methods, each carrying its uppercase name as text, which getText returns.
 */
package com.galdarix.uhome.uplus.plugin.upsignrequestplugin.model;

import java.util.HashMap;
import java.util.Map;

public enum UpRequestMethod {
    POST("POST"),
    GET("GET"),
    PUT("PUT"),
    DELETE("DELETE");

    private final String text;
    UpRequestMethod(String text) {
        this.text = text;
    }
    public String getText() {
        return text;
    }

    /**
     * Private map from each text to its constant, filled once by an instance initializer when the
     * enum class is initialised.
     */
    private static Map<String, UpRequestMethod> sTypeMap = new HashMap<String, UpRequestMethod>() {
        {
            put(POST.text, POST);
            put(GET.text, GET);
            put(PUT.text, PUT);
            put(DELETE.text, DELETE);
        }
    };

}
