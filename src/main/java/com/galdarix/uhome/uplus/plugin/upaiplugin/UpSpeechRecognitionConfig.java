/*
 * Holds one process-wide config string in an AtomicReference, null until set, so a read from any
 * thread sees the latest value set.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin;

import java.util.concurrent.atomic.AtomicReference;

public class UpSpeechRecognitionConfig {
    private static final AtomicReference<String> UBICAI_CONFIG = new AtomicReference<>(null);

    public static String getUbicAiConfig() {
        return UBICAI_CONFIG.get();
    }

    public static void setUbicAiConfig(String config) {
        UBICAI_CONFIG.set(config);
    }

}
