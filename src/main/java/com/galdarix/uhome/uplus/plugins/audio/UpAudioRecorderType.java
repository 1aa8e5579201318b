/*
 * Maps the format strings accepted by startRecord to recorder types. fromText looks each string up
 * in a static map built from the constants' text values.
 */
package com.galdarix.uhome.uplus.plugins.audio;

import java.util.HashMap;
import java.util.Map;

public enum UpAudioRecorderType {
    AUDIO_PCM("pcm"),
    AUDIO_3GP("3gp"),
    AUDIO_AAC("aac"),
    AUDIO_AMR("amr"),
    ;

    private final String text;

    UpAudioRecorderType(String text) {
        this.text = text;
    }

    public String getText() {
        return this.text;
    }

    /**
     * Keys are the exact lowercase texts, so the lookup is case-sensitive.
     */
    private static Map<String, UpAudioRecorderType> sTypeMap = new HashMap<String, UpAudioRecorderType>() {
        {
            put(AUDIO_PCM.text, AUDIO_PCM);
            put(AUDIO_3GP.text, AUDIO_3GP);
            put(AUDIO_AAC.text, AUDIO_AAC);
            put(AUDIO_AMR.text, AUDIO_AMR);
        }
    };

    /**
     * Returns null for null or any unlisted text, for example "PCM" or "mp3".
     */
    public static UpAudioRecorderType fromText(String text) {
        return sTypeMap.get(text);
    }
}
