/*
 * Lists the resource kinds, each with a text code, and turns a code back into its constant through
 * a static lookup map, ignoring case. Map keys are the lowercased codes and fromText lowercases
 * its input, so "H5" and "h5" both give HTML. Null or unknown text gives null.
 */
package com.galdarix.uhome.uplus.resource.domain;

import java.util.HashMap;
import java.util.Map;

public enum UpResourceType {
    ALL_RES(""),
    HTML("h5"),
    REACT_NATIVE("react"),
    DEVICE_CONFIG("config"),
    API_CLOUD("apicloud"),
    MPAAS("mPaaS"),
    DEVICE_CUSTOM_INFO("deviceCustomInfo"),
    CONFIG_APP("configAPP"),
    VIDEO("video"),
    FLUTTER("flutter"),
    SHADOW("shadow"),
    APP_FUNC_MODEL("app-func-model"),
    ROUTES("routes"),
    PICTURE("picture"),
    AUDIO("audio"),
    OTHER("other"),
    CONFIG_FILE("configFile");

    private final String text;

    UpResourceType(String text) {
        this.text = text;
    }


    public String getText() {
        return text;
    }

    /**
     * Example: "MPAAS" lowercases to "mpaas", which matches MPAAS because its key is "mPaaS"
     * lowercased. An empty string maps to ALL_RES, whose code is empty.
     */
    public static UpResourceType fromText(String text) {
        if(text==null){
            return null;
        }else{
            return sTypeMap.get(text.toLowerCase());
        }
    }

    /**
     * Static fields are initialized after the enum constants, so every constant already exists
     * here. Each of the seventeen constants is registered. A new constant without a matching put
     * here makes fromText return null for its code.
     */
    private static Map<String,UpResourceType> sTypeMap = new HashMap<String,UpResourceType>(){
        {
            put(ALL_RES.text.toLowerCase(), ALL_RES);
            put(HTML.text.toLowerCase(), HTML);
            put(REACT_NATIVE.text.toLowerCase(), REACT_NATIVE);
            put(DEVICE_CONFIG.text.toLowerCase(), DEVICE_CONFIG);
            put(CONFIG_APP.text.toLowerCase(), CONFIG_APP);
            put(API_CLOUD.text.toLowerCase(), API_CLOUD);
            put(MPAAS.text.toLowerCase(), MPAAS);
            put(DEVICE_CUSTOM_INFO.text.toLowerCase(), DEVICE_CUSTOM_INFO);
            put(VIDEO.text.toLowerCase(), VIDEO);
            put(FLUTTER.text.toLowerCase(), FLUTTER);
            put(SHADOW.text.toLowerCase(), SHADOW);
            put(APP_FUNC_MODEL.text.toLowerCase(), APP_FUNC_MODEL);
            put(ROUTES.text.toLowerCase(), ROUTES);
            put(PICTURE.text.toLowerCase(), PICTURE);
            put(AUDIO.text.toLowerCase(), AUDIO);
            put(OTHER.text.toLowerCase(), OTHER);
            put(CONFIG_FILE.text.toLowerCase(), CONFIG_FILE);
        }
    };
}
