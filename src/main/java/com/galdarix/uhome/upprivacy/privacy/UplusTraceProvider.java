/*
 * Pair of named trace hooks; PrivacyManager only stores and returns an implementation.
 */
package com.galdarix.uhome.upprivacy.privacy;

public interface UplusTraceProvider {
    void startTrack(String trackName);

    void finishTrack(String trackName);

}
